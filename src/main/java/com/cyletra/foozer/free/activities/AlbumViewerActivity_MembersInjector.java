/*
 * Fills AlbumViewerActivity's own fields after handing inherited ones to the ProgressActivity
 * injector. taskRunner receives the TaskScheduler from cacheProvider, and settings the
 * Settings from settingsProvider. Each injection calls get() again, so whether instances are shared
 * depends on the providers.
 */
package com.cyletra.foozer.free.activities;

import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.move.TaskScheduler;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AlbumViewerActivity_MembersInjector implements
        MembersInjector<AlbumViewerActivity> {
  private final MembersInjector<ProgressActivity> superInjector;
  private final Provider<TaskScheduler> cacheProvider;
  private final Provider<Settings> settingsProvider;

  public AlbumViewerActivity_MembersInjector(
      MembersInjector<ProgressActivity> superInjector,
      Provider<TaskScheduler> cacheProvider,
      Provider<Settings> settingsProvider) {  
    // Checked only when assertions are enabled.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(AlbumViewerActivity instance) {
    // A null instance is rejected before any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.taskRunner = cacheProvider.get();
    instance.settings = settingsProvider.get();
  }

  public static MembersInjector<AlbumViewerActivity> create(
      MembersInjector<ProgressActivity> superInjector,
      Provider<TaskScheduler> cacheProvider,
      Provider<Settings> settingsProvider) {
    return new AlbumViewerActivity_MembersInjector(superInjector, cacheProvider, settingsProvider);
  }
}
