/*
 * Fills the injected fields of an AlbumBrowserActivity. injectMembers first runs the NfcActivity
 * injector for inherited fields, then takes a fresh value from each provider. Provider names do
 * not match their types: the StorageLocator one is albumStoreProvider, the TaskScheduler one is
 * cacheProvider, and the PermissionHandler one is thumbnailLoaderProvider. So pair fields with
 * providers by type when editing.
 */
package com.cyletra.foozer.free.activities;

import android.app.Application;

import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.storage.StorageLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AlbumBrowserActivity_MembersInjector implements
        MembersInjector<AlbumBrowserActivity> {
  private final MembersInjector<NfcActivity> superInjector;
  private final Provider<Application> applicationProvider;
  private final Provider<StorageLocator> albumStoreProvider;
  private final Provider<TaskScheduler> cacheProvider;
  private final Provider<Settings> settingsProvider;
  private final Provider<PermissionHandler> thumbnailLoaderProvider;

  public AlbumBrowserActivity_MembersInjector(
      MembersInjector<NfcActivity> superInjector,
      Provider<Application> applicationProvider,
      Provider<StorageLocator> albumStoreProvider,
      Provider<TaskScheduler> cacheProvider,
      Provider<Settings> settingsProvider,
      Provider<PermissionHandler> thumbnailLoaderProvider) {
    // These null checks are assertions, so they run only when assertions are enabled; otherwise a
    // null provider is stored unchecked.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert albumStoreProvider != null;
    this.albumStoreProvider = albumStoreProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert thumbnailLoaderProvider != null;
    this.thumbnailLoaderProvider = thumbnailLoaderProvider;
  }

  @Override
  public void injectMembers(AlbumBrowserActivity instance) {
    // A null instance fails with an explicit NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are set before this class's own.
    superInjector.injectMembers(instance);
    instance.application = applicationProvider.get();
    instance.pathResolver = albumStoreProvider.get();
    instance.taskRunner = cacheProvider.get();
    instance.settings = settingsProvider.get();
    instance.permissions = thumbnailLoaderProvider.get();
  }

  public static MembersInjector<AlbumBrowserActivity> create(
      MembersInjector<NfcActivity> superInjector,
      Provider<Application> applicationProvider,
      Provider<StorageLocator> albumStoreProvider,
      Provider<TaskScheduler> cacheProvider,
      Provider<Settings> settingsProvider,
      Provider<PermissionHandler> thumbnailLoaderProvider) {  
    return new AlbumBrowserActivity_MembersInjector(superInjector, applicationProvider, albumStoreProvider, cacheProvider, settingsProvider, thumbnailLoaderProvider);
  }
}
