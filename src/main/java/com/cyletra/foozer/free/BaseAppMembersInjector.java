/*
 * Members injector for BaseApp. It first runs the AppContext injector for the inherited members,
 * then takes one object from each provider and writes it into the matching package-level field.
 * BaseApp reads these fields during onCreate and later in onLowMemory.
 */
package com.cyletra.foozer.free;

import com.cyletra.common.AppContext;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} for {@link BaseApp}.
 */
public final class BaseAppMembersInjector implements MembersInjector<BaseApp> {
  /**
   * Each provider fills the BaseApp field it is paired with: thumbnailManager, albumManager,
   * imageDisplay, taskScheduler and permissionHandler.
   */
  private final MembersInjector<AppContext> parentInjector;
  private final Provider<ThumbnailManager> thumbnailManagerProvider;
  private final Provider<AlbumManager> albumManagerProvider;
  private final Provider<ImageDisplay> imageDisplayProvider;
  private final Provider<TaskScheduler> taskSchedulerProvider;
  private final Provider<PermissionHandler> permissionHandlerProvider;

  public BaseAppMembersInjector(
      MembersInjector<AppContext> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider,
      Provider<ImageDisplay> imageDisplayProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<PermissionHandler> permissionHandlerProvider) {  
    // Java assertions are off unless enabled, so normally a null provider is stored and only fails
    // when injectMembers calls get() on it.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert thumbnailManagerProvider != null;
    this.thumbnailManagerProvider = thumbnailManagerProvider;
    assert albumManagerProvider != null;
    this.albumManagerProvider = albumManagerProvider;
    assert imageDisplayProvider != null;
    this.imageDisplayProvider = imageDisplayProvider;
    assert taskSchedulerProvider != null;
    this.taskSchedulerProvider = taskSchedulerProvider;
    assert permissionHandlerProvider != null;
    this.permissionHandlerProvider = permissionHandlerProvider;
  }

  /**
   * The parent injector runs first, so AppContext's members are set before the subclass fields.
   * get() is called on every injection, so whether the same manager object is reused depends on
   * each provider's scoping.
   */
  @Override
  public void injectMembers(BaseApp instance) {
    // A null target is rejected before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.thumbnailManager = thumbnailManagerProvider.get();
    instance.albumManager = albumManagerProvider.get();
    instance.imageDisplay = imageDisplayProvider.get();
    instance.taskScheduler = taskSchedulerProvider.get();
    instance.permissionHandler = permissionHandlerProvider.get();
  }

  /**
   * Static factory that builds the same object as the constructor but returns it typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<BaseApp> create(
      MembersInjector<AppContext> parentInjector,
      Provider<ThumbnailManager> thumbnailManagerProvider,
      Provider<AlbumManager> albumManagerProvider,
      Provider<ImageDisplay> imageDisplayProvider,
      Provider<TaskScheduler> taskSchedulerProvider,
      Provider<PermissionHandler> permissionHandlerProvider) {  
    return new BaseAppMembersInjector(
        parentInjector,
        thumbnailManagerProvider,
        albumManagerProvider,
        imageDisplayProvider,
        taskSchedulerProvider,
        permissionHandlerProvider);
  }
}
