/*
 * Supplies the Application stored in AppModule, reading it again on each get. DaggerAppComponent
 * uses this factory without caching, since the stored value never changes.
 */
package com.cyletra.foozer.free.injection.module;

import android.app.Application;

import dagger.internal.Factory;

public final class ApplicationFactory
    implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    Application provided = module.provideApplication();
    // Fires on the first get if AppModule was constructed with a null Application.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(AppModule module) {  
    return new ApplicationFactory(module);
  }
}
