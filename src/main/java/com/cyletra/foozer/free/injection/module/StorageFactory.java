/*
 * Supplies AlbumManager objects via AppModule.provideStorage, a new one per get.
 * DaggerAppComponent caches the first, so every injected activity and task sees the same manager.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.album.AlbumManager;

import dagger.internal.Factory;

public final class StorageFactory
    implements Factory<AlbumManager> {
  private final AppModule module;

  public StorageFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AlbumManager get() {  
    AlbumManager provided = module.provideStorage();
    // Throws when the module returns null, before the cached provider can store it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AlbumManager> create(AppModule module) {  
    return new StorageFactory(module);
  }
}
