/*
 * Supplies LocationProvider objects from AppModule.provideExecutor, which builds a new
 * AndroidLocationProvider per get. DaggerAppComponent does not wrap this factory in
 * ScopedProvider, so each get yields a distinct instance.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.location.LocationProvider;

import dagger.internal.Factory;

public final class ExecutorFactory
    implements Factory<LocationProvider> {
  private final AppModule module;

  public ExecutorFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationProvider get() {  
    LocationProvider provided = module.provideExecutor();
    // A null module result stops here with an exception before any injection uses it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LocationProvider> create(AppModule module) {  
    return new ExecutorFactory(module);
  }
}
