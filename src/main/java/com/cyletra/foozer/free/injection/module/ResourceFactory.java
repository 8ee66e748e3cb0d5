/*
 * Supplies ImageDisplay objects via AppModule.provideCache, a new ImageDisplayImpl per get.
 * DaggerAppComponent caches the first one, which adapters and activities then share.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.image.ImageDisplay;

import dagger.internal.Factory;

public final class ResourceFactory
    implements Factory<ImageDisplay> {
  private final AppModule module;

  public ResourceFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ImageDisplay get() {  
    ImageDisplay provided = module.provideCache();
    // Throws instead of returning null, so injected image fields are never left empty by this
    // path.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ImageDisplay> create(AppModule module) {  
    return new ResourceFactory(module);
  }
}
