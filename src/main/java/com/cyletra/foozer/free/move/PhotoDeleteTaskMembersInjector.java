package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for PhotoDeleteTask that adds albumRepository after the BaseTask fields.
 */
public final class PhotoDeleteTaskMembersInjector implements MembersInjector<PhotoDeleteTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<ThumbnailManager> albumRepositoryProvider;

  public PhotoDeleteTaskMembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> albumRepositoryProvider) {
    // The asserts only check anything when assertions are enabled.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert albumRepositoryProvider != null;
    this.albumRepositoryProvider = albumRepositoryProvider;
  }

  @Override
  public void injectMembers(PhotoDeleteTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Parent fields are injected before albumRepository.
    parentInjector.injectMembers(instance);
    instance.albumRepository = albumRepositoryProvider.get();
  }

  public static MembersInjector<PhotoDeleteTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<ThumbnailManager> albumRepositoryProvider) {
    return new PhotoDeleteTaskMembersInjector(
        parentInjector, albumRepositoryProvider);
  }
}
