/*
 * injectMembers runs the BaseTask injector on the instance and then takes one ThumbnailManager
 * from its provider. create is a static factory equal to the constructor. deletePhotos calls
 * thumbnailManager for every item, so injection must finish before the task runs.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for PhotoDeleteTask that adds thumbnailManager after the BaseTask fields.
 */
public final class PhotoDeleteTaskMembersInjector implements MembersInjector<PhotoDeleteTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<ThumbnailManager> thumbnailManagerProvider;

  public PhotoDeleteTaskMembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider) {
    // The asserts check for null only with assertions enabled; otherwise a null provider fails
    // later, in injectMembers.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert thumbnailManagerProvider != null;
    this.thumbnailManagerProvider = thumbnailManagerProvider;
  }

  @Override
  public void injectMembers(PhotoDeleteTask instance) {
    if (instance == null) {
      // A null instance is rejected before the parent injector or the provider is called.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before thumbnailManager.
    parentInjector.injectMembers(instance);
    instance.thumbnailManager = thumbnailManagerProvider.get();
  }

  public static MembersInjector<PhotoDeleteTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider) {
    return new PhotoDeleteTaskMembersInjector(
        parentInjector, thumbnailManagerProvider);
  }
}
