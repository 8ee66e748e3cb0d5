/*
 * Supplies Settings by calling AppModule.providePresenter, which returns a new SharedPrefsSettings
 * on each get. The instance is returned without the SharedPrefsSettings injector being run on it.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.settings.Settings;

import dagger.internal.Factory;

public final class PresenterFactory
    implements Factory<Settings> {
  private final AppModule module;

  public PresenterFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Settings get() {  
    Settings provided = module.providePresenter();
    // Throws rather than letting a null Settings reach the injected activities and preferences.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Settings> create(AppModule module) {  
    return new PresenterFactory(module);
  }
}
