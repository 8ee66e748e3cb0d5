/*
 * Supplies StorageLocator objects by calling AppModule.provideApiClient on every get, which
 * constructs a new StorageLocatorImpl each time. DaggerAppComponent wraps this factory in
 * ScopedProvider, so in practice only the first get runs.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.internal.Factory;

public final class ApiClientFactory
    implements Factory<StorageLocator> {
  private final AppModule module;

  public ApiClientFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public StorageLocator get() {  
    StorageLocator provided = module.provideApiClient();
    // A null from the module becomes an exception here instead of reaching an injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StorageLocator> create(AppModule module) {  
    return new ApiClientFactory(module);
  }
}
