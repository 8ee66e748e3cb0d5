/*
 * Fills the injected fields of a RenameAlbumTask. injectMembers rejects a null instance, runs the
 * BaseTask injector first, then assigns albumManager from the provider.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.AlbumManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the BaseTask members first, then albumManager from the provider.
 */
public final class RenameAlbumTask_MembersInjector implements
    MembersInjector<RenameAlbumTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<AlbumManager> albumManagerProvider;

  public RenameAlbumTask_MembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<AlbumManager> albumManagerProvider) {
    // These asserts run only when assertions are enabled. With them off, a null argument surfaces
    // later, as a NullPointerException during injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert albumManagerProvider != null;
    this.albumManagerProvider = albumManagerProvider;
  }

  @Override
  public void injectMembers(RenameAlbumTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    // get is called on every injection, so whether tasks share one AlbumManager depends on the
    // provider.
    instance.albumManager = albumManagerProvider.get();
  }

  public static MembersInjector<RenameAlbumTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<AlbumManager> albumManagerProvider) {
    return new RenameAlbumTask_MembersInjector(parentInjector, albumManagerProvider);
  }
}
