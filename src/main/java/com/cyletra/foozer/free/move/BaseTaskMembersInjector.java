/*
 * Injects BaseTask's albumStore and tracker. injectMembers first hands the instance to the
 * ProgressTask injector and then takes one value from each provider. The injectors of the task
 * subclasses take a MembersInjector for BaseTask as their parent, so these fields are set before
 * theirs. create is a static factory that builds the same injector as the constructor.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Dagger members injector for BaseTask that fills albumStore and tracker after the ProgressTask
 * injection.
 */
public final class BaseTaskMembersInjector implements MembersInjector<BaseTask> {
  private final MembersInjector<ProgressTask<Album2, Void>> parentInjector;
  private final Provider<AlbumManager> albumStoreProvider;
  private final Provider<AnalyticsTracker> trackerProvider;

  public BaseTaskMembersInjector(
      MembersInjector<ProgressTask<Album2, Void>> parentInjector,
      Provider<AlbumManager> albumStoreProvider,
      Provider<AnalyticsTracker> trackerProvider) {
    // The asserts are checked only when assertions are enabled. With them off, a null provider is
    // accepted here and fails later, when injectMembers calls get.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert albumStoreProvider != null;
    this.albumStoreProvider = albumStoreProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public void injectMembers(BaseTask instance) {
    if (instance == null) {
      // A null instance is rejected up front, so no provider is called for it.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The ProgressTask members are injected before this class's fields.
    parentInjector.injectMembers(instance);
    instance.albumStore = albumStoreProvider.get();
    instance.tracker = trackerProvider.get();
  }

  public static MembersInjector<BaseTask> create(
      MembersInjector<ProgressTask<Album2, Void>> parentInjector,
      Provider<AlbumManager> albumStoreProvider,
      Provider<AnalyticsTracker> trackerProvider) {
    return new BaseTaskMembersInjector(parentInjector, albumStoreProvider, trackerProvider);
  }
}
