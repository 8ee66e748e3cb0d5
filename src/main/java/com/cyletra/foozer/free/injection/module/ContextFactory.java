/*
 * Supplies the application Context by asking AppModule for it on every get. DaggerAppComponent
 * caches the first result through ScopedProvider, and that Context reaches only the
 * SharedPrefsSettings injector.
 */
package com.cyletra.foozer.free.injection.module;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory
    implements Factory<Context> {
  private final AppModule module;

  public ContextFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    Context provided = module.provideContext();
    // A null Context ends in an exception here instead of an empty injected field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule module) {  
    return new ContextFactory(module);
  }
}
