/*
 * Dagger members injector for MediaScanTask. injectMembers passes the instance to the BaseTask
 * injector first, so albumStore and tracker are set, and then takes storageLocator, scanSettings
 * and permissionChecker from their providers. create builds the same injector as the constructor.
 * MediaScanTask needs permissionChecker before performWork, and scanSettings and storageLocator
 * before the background scan.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MediaScanTaskMembersInjector implements MembersInjector<MediaScanTask> {
  private final MembersInjector<BaseTask> parentInjector;
  private final Provider<StorageLocator> storageLocatorProvider;
  private final Provider<Settings> scanSettingsProvider;
  private final Provider<PermissionHandler> permissionCheckerProvider;

  public MediaScanTaskMembersInjector(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<Settings> scanSettingsProvider,
      Provider<PermissionHandler> permissionCheckerProvider) {
    // These asserts run only with assertions enabled. Without them, a null provider is stored here
    // and fails at the first injectMembers call.
    assert parentInjector != null;
    this.parentInjector = parentInjector;
    assert storageLocatorProvider != null;
    this.storageLocatorProvider = storageLocatorProvider;
    assert scanSettingsProvider != null;
    this.scanSettingsProvider = scanSettingsProvider;
    assert permissionCheckerProvider != null;
    this.permissionCheckerProvider = permissionCheckerProvider;
  }

  @Override
  public void injectMembers(MediaScanTask instance) {
    // A null instance is rejected before the parent injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    parentInjector.injectMembers(instance);
    instance.storageLocator = storageLocatorProvider.get();
    instance.scanSettings = scanSettingsProvider.get();
    instance.permissionChecker = permissionCheckerProvider.get();
  }

  public static MembersInjector<MediaScanTask> create(
      MembersInjector<BaseTask> parentInjector,
      Provider<StorageLocator> storageLocatorProvider,
      Provider<Settings> scanSettingsProvider,
      Provider<PermissionHandler> permissionCheckerProvider) {
    return new MediaScanTaskMembersInjector(
        parentInjector, storageLocatorProvider, scanSettingsProvider, permissionCheckerProvider);
  }
}
