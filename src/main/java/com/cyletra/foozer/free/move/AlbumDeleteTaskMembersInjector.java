/*
 * Fills the injected fields of an AlbumDeleteTask. injectMembers first runs the BaseTask injector
 * and then takes a ThumbnailManager and an AlbumManager from their providers. create is a static
 * factory that builds the injector from the same three parts as the constructor.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for AlbumDeleteTask. It assigns thumbnailManager and albumManager after
 * the BaseTask fields.
 */
public final class AlbumDeleteTaskMembersInjector implements MembersInjector<AlbumDeleteTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<ThumbnailManager> thumbnailManagerProvider;
  private final Provider<AlbumManager> albumManagerProvider;

  public AlbumDeleteTaskMembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider) {
    // The asserts check for null only when assertions are enabled. Otherwise a null provider is
    // stored here and fails later, as a NullPointerException in injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert thumbnailManagerProvider != null;
    this.thumbnailManagerProvider = thumbnailManagerProvider;
    assert albumManagerProvider != null;
    this.albumManagerProvider = albumManagerProvider;
  }

  @Override
  public void injectMembers(AlbumDeleteTask instance) {
    if (instance == null) {
      // A null instance is rejected before the parent injector or any provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseTask injection must come first, so albumStore and tracker are set as well.
    parentInjector.injectMembers(instance);
    // Each injection calls get on the providers, so whether tasks share one instance depends on
    // how the providers are bound.
    instance.thumbnailManager = thumbnailManagerProvider.get();
    instance.albumManager = albumManagerProvider.get();
  }

  public static MembersInjector<AlbumDeleteTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider) {
    return new AlbumDeleteTaskMembersInjector(
        parentInjector, thumbnailManagerProvider, albumManagerProvider);
  }
}
