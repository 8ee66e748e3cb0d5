package com.cyletra.foozer.free;

import com.cyletra.common.AppContext;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link BaseApp}.
 */
public final class BaseAppMembersInjector implements MembersInjector<BaseApp> {
  /**
   * Each provider fills the BaseApp field it is paired with: settings gets ThumbnailManager,
   * dataStore AlbumManager, albumRepository ImageDisplay, mediaRepository TaskScheduler, and
   * updater PermissionHandler.
   */
  private final MembersInjector<AppContext> parentInjector;
  private final Provider<ThumbnailManager> settingsProvider;
  private final Provider<AlbumManager> dataStoreProvider;
  private final Provider<ImageDisplay> albumRepositoryProvider;
  private final Provider<TaskScheduler> mediaRepositoryProvider;
  private final Provider<PermissionHandler> updaterProvider;

  public BaseAppMembersInjector(
      MembersInjector<AppContext> parentInjector,
      Provider<ThumbnailManager> settingsProvider,
      Provider<AlbumManager> dataStoreProvider,
      Provider<ImageDisplay> albumRepositoryProvider,
      Provider<TaskScheduler> mediaRepositoryProvider,
      Provider<PermissionHandler> updaterProvider) {  
    // These checks run only with assertions enabled. Otherwise a null provider fails later, at
    // injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
    assert albumRepositoryProvider != null;
    this.albumRepositoryProvider = albumRepositoryProvider;
    assert mediaRepositoryProvider != null;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    assert updaterProvider != null;
    this.updaterProvider = updaterProvider;
  }

  @Override
  public void injectMembers(BaseApp instance) {
    // A null instance fails at once with a clear message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // AppContext's fields are injected first, then BaseApp's own, with one get() per field on
    // every call.
    parentInjector.injectMembers(instance);
    instance.settings = settingsProvider.get();
    instance.dataStore = dataStoreProvider.get();
    instance.albumRepository = albumRepositoryProvider.get();
    instance.mediaRepository = mediaRepositoryProvider.get();
    instance.updater = updaterProvider.get();
  }

  /**
   * A static factory that does the same as the constructor.
   */
  public static MembersInjector<BaseApp> create(
      MembersInjector<AppContext> parentInjector,
      Provider<ThumbnailManager> settingsProvider,
      Provider<AlbumManager> dataStoreProvider,
      Provider<ImageDisplay> albumRepositoryProvider,
      Provider<TaskScheduler> mediaRepositoryProvider,
      Provider<PermissionHandler> updaterProvider) {  
    return new BaseAppMembersInjector(
        parentInjector,
        settingsProvider,
        dataStoreProvider,
        albumRepositoryProvider,
        mediaRepositoryProvider,
        updaterProvider);
  }
}
