package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for AlbumDeleteTask. It assigns albumRepository and albumStore2 after
 * the BaseTask fields.
 */
public final class AlbumDeleteTaskMembersInjector implements MembersInjector<AlbumDeleteTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<ThumbnailManager> albumRepositoryProvider;
  private final Provider<AlbumManager> albumStoreProvider;

  public AlbumDeleteTaskMembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> albumRepositoryProvider,
      Provider<AlbumManager> albumStoreProvider) {
    // The asserts are active only when assertions are enabled.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert albumRepositoryProvider != null;
    this.albumRepositoryProvider = albumRepositoryProvider;
    assert albumStoreProvider != null;
    this.albumStoreProvider = albumStoreProvider;
  }

  @Override
  public void injectMembers(AlbumDeleteTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseTask injection must come first, so albumStore and albumCounter are set as well.
    parentInjector.injectMembers(instance);
    instance.albumRepository = albumRepositoryProvider.get();
    instance.albumStore2 = albumStoreProvider.get();
  }

  /**
   * Static factory that is equal to calling the constructor.
   */
  public static MembersInjector<AlbumDeleteTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> albumRepositoryProvider,
      Provider<AlbumManager> albumStoreProvider) {
    return new AlbumDeleteTaskMembersInjector(
        parentInjector, albumRepositoryProvider, albumStoreProvider);
  }
}
