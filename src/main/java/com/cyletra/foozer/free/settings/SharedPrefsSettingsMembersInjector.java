/*
 * Dagger members injector for SharedPrefsSettings: injectMembers fills the context field by
 * calling get on the Provider given at construction, once per injection, and throws
 * NullPointerException for a null instance. The provider's null check is an assert, which runs
 * only when assertions are enabled, and create simply wraps the constructor.
 */
package com.cyletra.foozer.free.settings;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class SharedPrefsSettingsMembersInjector implements MembersInjector<SharedPrefsSettings> {
  private final Provider<Context> contextProvider;

  public SharedPrefsSettingsMembersInjector(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(SharedPrefsSettings instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.context = contextProvider.get();
  }

  public static MembersInjector<SharedPrefsSettings> create(Provider<Context> contextProvider) {    
    return new SharedPrefsSettingsMembersInjector(contextProvider);
  }
}
