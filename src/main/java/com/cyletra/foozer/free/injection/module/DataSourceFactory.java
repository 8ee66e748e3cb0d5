/*
 * Supplies TaskScheduler objects: each get calls AppModule.provideDataSource, which creates a new
 * TaskQueue. Whether activities share one queue therefore depends on the ScopedProvider around
 * this factory.
 */
package com.cyletra.foozer.free.injection.module;

import com.cyletra.foozer.free.move.TaskScheduler;

import dagger.internal.Factory;

public final class DataSourceFactory
    implements Factory<TaskScheduler> {
  private final AppModule module;

  public DataSourceFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public TaskScheduler get() {  
    TaskScheduler provided = module.provideDataSource();
    // Throws instead of returning null, matching every other factory in this package.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TaskScheduler> create(AppModule module) {  
    return new DataSourceFactory(module);
  }
}
