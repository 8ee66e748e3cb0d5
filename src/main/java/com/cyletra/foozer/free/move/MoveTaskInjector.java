package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the parent's members first, then MoveTask's own injected fields.
 */
public final class MoveTaskInjector implements MembersInjector<MoveTask> {
  private final MembersInjector<BaseTask> parentInjector;

  private final Provider<StorageLocator> storageLocatorProvider;

  private final Provider<ThumbnailManager> mediaStoreProvider;

  private final Provider<AlbumManager> photoRepositoryProvider;

  public MoveTaskInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<ThumbnailManager> mediaStoreProvider,
      Provider<AlbumManager> photoRepositoryProvider) {
    // These null checks run only when assertions are enabled.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert storageLocatorProvider != null;
    this.storageLocatorProvider = storageLocatorProvider;
    assert mediaStoreProvider != null;
    this.mediaStoreProvider = mediaStoreProvider;
    assert photoRepositoryProvider != null;
    this.photoRepositoryProvider = photoRepositoryProvider;
  }

  @Override
  public void injectMembers(MoveTask instance) {
    // A null instance fails here with a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // Each injection takes a fresh value from its provider.
    instance.storageLocator = storageLocatorProvider.get();
    instance.mediaStore = mediaStoreProvider.get();
    instance.photoRepository = photoRepositoryProvider.get();
  }

  public static MembersInjector<MoveTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<ThumbnailManager> mediaStoreProvider,
      Provider<AlbumManager> photoRepositoryProvider) {  
    return new MoveTaskInjector(parentInjector, storageLocatorProvider, mediaStoreProvider, photoRepositoryProvider);
  }
}
