/*
 * Supplies PermissionHandler objects via AppModule.provideTaskRunner, which creates a new
 * PermissionHandlerImpl per get. DaggerAppComponent caches the first, so BaseApp, activities and
 * preferences share one handler.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.permission.PermissionHandler;

import dagger.internal.Factory;

public final class TaskRunnerFactory
    implements Factory<PermissionHandler> {
  private final AppModule module;

  public TaskRunnerFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public PermissionHandler get() {  
    PermissionHandler provided = module.provideTaskRunner();
    // A null handler from the module ends here in an exception rather than in an empty injected
    // field.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PermissionHandler> create(AppModule module) {  
    return new TaskRunnerFactory(module);
  }
}
