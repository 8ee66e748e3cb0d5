/*
 * Supplies ThumbnailManager objects: each get builds a new one through
 * AppModule.provideRepository. DaggerAppComponent caches the first, so adapters, tasks and
 * activities share it.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.album.ThumbnailManager;

import dagger.internal.Factory;

public final class RepositoryFactory
    implements Factory<ThumbnailManager> {
  private final AppModule module;

  public RepositoryFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ThumbnailManager get() {  
    ThumbnailManager provided = module.provideRepository();
    // A null from the module becomes an exception here, on the first get of the cached provider.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ThumbnailManager> create(AppModule module) {  
    return new RepositoryFactory(module);
  }
}
