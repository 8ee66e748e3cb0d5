/*
 * Fills the injected fields of a MoveTask. The BaseTask injector runs first, then storageLocator,
 * thumbnailManager and albumManager each get the value from their provider's get().
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MoveTaskInjector implements MembersInjector<MoveTask> {
  /**
   * Injects the fields inherited from BaseTask; it runs before this class sets its own fields.
   */
  private final MembersInjector<BaseTask> parentInjector;

  private final Provider<StorageLocator> storageLocatorProvider;

  private final Provider<ThumbnailManager> thumbnailManagerProvider;

  private final Provider<AlbumManager> albumManagerProvider;

  public MoveTaskInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider) {
    // These asserts check only when Java assertions are enabled; otherwise a null argument is
    // stored and fails later, at injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert storageLocatorProvider != null;
    this.storageLocatorProvider = storageLocatorProvider;
    assert thumbnailManagerProvider != null;
    this.thumbnailManagerProvider = thumbnailManagerProvider;
    assert albumManagerProvider != null;
    this.albumManagerProvider = albumManagerProvider;
  }

  @Override
  public void injectMembers(MoveTask instance) {
    // A null instance fails at once with a NullPointerException, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.storageLocator = storageLocatorProvider.get();
    instance.thumbnailManager = thumbnailManagerProvider.get();
    instance.albumManager = albumManagerProvider.get();
  }

  /**
   * Static factory taking the same arguments as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<MoveTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider) {  
    return new MoveTaskInjector(parentInjector, storageLocatorProvider, thumbnailManagerProvider, albumManagerProvider);
  }
}
