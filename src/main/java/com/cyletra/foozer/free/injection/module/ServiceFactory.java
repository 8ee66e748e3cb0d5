/*
 * Supplies AnalyticsTracker objects via AppModule.provideService, a new tracker per get.
 * DaggerAppComponent caches the first one, and the activities, tasks and AlbumManager that take a
 * tracker share it.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.album.AnalyticsTracker;

import dagger.internal.Factory;

public final class ServiceFactory
    implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public ServiceFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AnalyticsTracker get() {  
    AnalyticsTracker provided = module.provideService();
    // A null tracker from the module triggers this exception rather than being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AnalyticsTracker> create(AppModule module) {  
    return new ServiceFactory(module);
  }
}
