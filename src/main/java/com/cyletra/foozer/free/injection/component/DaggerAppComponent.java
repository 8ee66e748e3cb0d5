/*
 * Implements AppComponent by building a fixed graph of providers and members injectors once,
 * inside the constructor, from a single AppModule. Builder collects the module and build creates
 * the component. initialize then turns each AppModule factory into a provider, most of them
 * wrapped in ScopedProvider so that one instance per component is shared by every injection.
 * Injectors are assembled from those providers, and many are chained to a parent-type injector:
 * injecting an AlbumViewerActivity, for example, also fills its ProgressActivity members. After
 * construction the fields are only read, and each inject method hands its argument to one stored
 * injector.
 */
package com.cyletra.foozer.free.injection.component;

import android.app.Application;
import android.content.Context;

import com.cyletra.foozer.free.BaseApp;
import com.cyletra.foozer.free.BaseAppMembersInjector;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity_MembersInjector;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.AlbumViewerActivity_MembersInjector;
import com.cyletra.foozer.free.activities.BaseActivity;
import com.cyletra.foozer.free.activities.BaseActivityMembersInjector;
import com.cyletra.foozer.free.activities.CameraPreviewActivity;
import com.cyletra.foozer.free.activities.CameraPreviewActivityMembersInjector;
import com.cyletra.foozer.free.activities.CreateAlbumActivity;
import com.cyletra.foozer.free.activities.CreateAlbumActivityMembersInjector;
import com.cyletra.foozer.free.activities.CreateAlbumDialog;
import com.cyletra.foozer.free.activities.NfcActivity;
import com.cyletra.foozer.free.activities.PhotoViewerSwipeActivity;
import com.cyletra.foozer.free.activities.PhotoViewerSwipeActivityMembersInjector;
import com.cyletra.foozer.free.activities.ProgressActivity;
import com.cyletra.foozer.free.activities.ProgressActivityMembersInjector;
import com.cyletra.foozer.free.activities.RenameAlbumDialog;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter_MembersInjector;
import com.cyletra.foozer.free.adapter.AlbumPagerAdapter;
import com.cyletra.foozer.free.adapter.AlbumPagerAdapter_MembersInjector;
import com.cyletra.foozer.free.adapter.MediaBaseAdapter;
import com.cyletra.foozer.free.adapter.MediaBaseAdapter_MembersInjector;
import com.cyletra.foozer.free.adapter.PhotoGridAdapter;
import com.cyletra.foozer.free.adapter.PhotoGridAdapter_MembersInjector;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AlbumManagerMembersInjector;
import com.cyletra.foozer.free.album.AlbumPopupMenu;
import com.cyletra.foozer.free.album.AlbumPopupMenuMembersInjector;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.album.FolderMembersInjector;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.album.ThumbnailManagerMembersInjector;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.injection.module.ApiClientFactory;
import com.cyletra.foozer.free.injection.module.AppModule;
import com.cyletra.foozer.free.injection.module.ApplicationFactory;
import com.cyletra.foozer.free.injection.module.ContextFactory;
import com.cyletra.foozer.free.injection.module.DataSourceFactory;
import com.cyletra.foozer.free.injection.module.ExecutorFactory;
import com.cyletra.foozer.free.injection.module.PresenterFactory;
import com.cyletra.foozer.free.injection.module.RepositoryFactory;
import com.cyletra.foozer.free.injection.module.ResourceFactory;
import com.cyletra.foozer.free.injection.module.ServiceFactory;
import com.cyletra.foozer.free.injection.module.StorageFactory;
import com.cyletra.foozer.free.injection.module.TaskRunnerFactory;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.settings.SharedPrefsSettings;
import com.cyletra.foozer.free.settings.SharedPrefsSettingsMembersInjector;
import com.cyletra.foozer.free.location.LocationProvider;
import com.cyletra.foozer.free.move.AlbumDeleteTask;
import com.cyletra.foozer.free.move.AlbumDeleteTaskMembersInjector;
import com.cyletra.foozer.free.move.BaseTask;
import com.cyletra.foozer.free.move.BaseTaskMembersInjector;
import com.cyletra.foozer.free.move.CreateAlbumTask;
import com.cyletra.foozer.free.move.MediaScanTask;
import com.cyletra.foozer.free.move.MediaScanTaskMembersInjector;
import com.cyletra.foozer.free.move.MoveTask;
import com.cyletra.foozer.free.move.MoveTaskInjector;
import com.cyletra.foozer.free.move.PhotoDeleteTask;
import com.cyletra.foozer.free.move.PhotoDeleteTaskMembersInjector;
import com.cyletra.foozer.free.move.RenameAlbumTask;
import com.cyletra.foozer.free.move.RenameAlbumTask_MembersInjector;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.preferences.CorePreferences;
import com.cyletra.foozer.free.preferences.CorePreferencesMembersInjector;
import com.cyletra.foozer.free.preferences.IgnoredAlbumPreference;
import com.cyletra.foozer.free.preferences.IgnoredAlbumPreferenceMembersInjector;
import com.cyletra.foozer.free.storage.StorageLocator;
import com.cyletra.foozer.free.util.MediaThumbnailDecoder;
import com.cyletra.foozer.free.util.MediaThumbnailDecoder_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;
import javax.inject.Provider;

public final class DaggerAppComponent
    implements AppComponent {
  /**
   * Cached provider: the first get asks StorageFactory for an AlbumManager and every later get
   * returns that same object. The object is handed out without passing through
   * albumManagerMembersInjector.
   */
  private Provider<AlbumManager> albumManagerProvider;

  private Provider<Context> contextProvider;

  private Provider<ThumbnailManager> thumbnailManagerProvider;

  private Provider<StorageLocator> storageLocatorProvider;

  /**
   * Left uncached because AppModule always returns its one stored Application, so caching would
   * change nothing.
   */
  private Provider<Application> applicationProvider;

  private Provider<TaskScheduler> taskSchedulerProvider;

  private Provider<Settings> settingsProvider;

  private MembersInjector<Album2> album2MembersInjector;

  private Provider<ImageDisplay> imageDisplayProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  /**
   * Not wrapped in ScopedProvider. Each get reaches AppModule.provideExecutor, which constructs a
   * new AndroidLocationProvider, so separate CameraPreviewActivity injections can receive distinct
   * instances.
   */
  private Provider<LocationProvider> locationProvider;

  private Provider<PermissionHandler> permissionHandlerProvider;

  private MembersInjector<BaseTask> baseTaskMembersInjector;

  private MembersInjector<MoveTask> moveTaskInjector;

  private MembersInjector<CreateAlbumTask> createAlbumTaskInjector;

  private MembersInjector<CreateAlbumActivity> createAlbumActivityMembersInjector;

  private MembersInjector<CreateAlbumDialog> createAlbumDialogMembersInjector;

  private MembersInjector<RenameAlbumDialog> renameAlbumDialogMembersInjector;

  /**
   * Used as the parent-type injector for AlbumBrowserActivity; it forwards everything to
   * progressActivityMembersInjector.
   */
  private MembersInjector<NfcActivity> nfcActivityInjector;

  private MembersInjector<ProgressActivity> progressActivityMembersInjector;

  private MembersInjector<PhotoViewerSwipeActivity> photoViewerSwipeActivityMembersInjector;

  private MembersInjector<CameraPreviewActivity> cameraPreviewActivityMembersInjector;

  private MembersInjector<MediaScanTask> mediaScanTaskMembersInjector;

  private MembersInjector<AlbumDeleteTask> albumDeleteTaskMembersInjector;

  private MembersInjector<PhotoDeleteTask> photoDeleteTaskMembersInjector;

  private MembersInjector<AlbumPagerAdapter> albumPagerAdapterMembersInjector;

  private MembersInjector<SharedPrefsSettings> sharedPrefsSettingsMembersInjector;

  private MembersInjector<PhotoGridAdapter> photoGridAdapterMembersInjector;

  private MembersInjector<ThumbnailManager> thumbnailManagerMembersInjector;

  private MembersInjector<AlbumPopupMenu> albumPopupMenuMembersInjector;

  private MembersInjector<AlbumViewerActivity> albumViewerActivityMembersInjector;

  private MembersInjector<RenameAlbumTask> renameAlbumTaskMembersInjector;

  private MembersInjector<AlbumBrowserActivity> albumBrowserActivityMembersInjector;

  private MembersInjector<CorePreferences> corePreferencesMembersInjector;

  private MembersInjector<MediaThumbnailDecoder> mediaThumbnailDecoderMembersInjector;

  private MembersInjector<MediaBaseAdapter> mediaBaseAdapterMembersInjector;

  private MembersInjector<IgnoredAlbumPreference> ignoredAlbumPreferenceMembersInjector;

  private MembersInjector<AlbumManager> albumManagerMembersInjector;

  private MembersInjector<AlbumBrowserAdapter> albumBrowserAdapterMembersInjector;

  private MembersInjector<BaseApp> baseAppMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a missing
   * module. The assert is checked only when the JVM runs with assertions enabled.
   */
  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  /**
   * Starts a fresh Builder each call; nothing is shared between builders until build runs.
   */
  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Each create call captures the current value of the fields it is given, so every provider or
   * injector must be assigned before any later statement passes it on. Moving the
   * nfcActivityInjector assignment above progressActivityMembersInjector, for instance, would hand
   * a null field to the delegating wrapper.
   */
  private void initialize(final Builder builder) {  
    // ScopedProvider caches the first get result for the life of this component. Every activity,
    // task and adapter below that takes albumManagerProvider therefore receives the same
    // AlbumManager.
    this.albumManagerProvider =
        ScopedProvider.create(StorageFactory.create(builder.appModule));
    this.imageDisplayProvider =
        ScopedProvider.create(ResourceFactory.create(builder.appModule));
    this.analyticsTrackerProvider =
        ScopedProvider.create(ServiceFactory.create(builder.appModule));
    this.taskSchedulerProvider =
        ScopedProvider.create(DataSourceFactory.create(builder.appModule));
    // ProgressActivity's parent injector is noOp, so only these four providers are used. The
    // injector is then reused as the parent for AlbumViewerActivity, CameraPreviewActivity and
    // PhotoViewerSwipeActivity, and through nfcActivityInjector for AlbumBrowserActivity, so those
    // activities also get these four members.
    this.progressActivityMembersInjector =
        ProgressActivityMembersInjector.create(
            MembersInjectors.noOp(),
            albumManagerProvider,
            imageDisplayProvider,
            analyticsTrackerProvider,
            taskSchedulerProvider);
    // delegatingTo returns an injector that forwards to progressActivityMembersInjector. It must
    // therefore come after that field is set.
    this.nfcActivityInjector = MembersInjectors.delegatingTo(progressActivityMembersInjector);
    // The Application provider is the one entry here that stays uncached; each get calls the
    // module, which returns its stored object.
    this.applicationProvider = ApplicationFactory.create(builder.appModule);
    this.storageLocatorProvider =
        ScopedProvider.create(ApiClientFactory.create(builder.appModule));
    this.settingsProvider =
        ScopedProvider.create(PresenterFactory.create(builder.appModule));
    this.permissionHandlerProvider =
        ScopedProvider.create(TaskRunnerFactory.create(builder.appModule));
    // Chains through nfcActivityInjector, so injecting an AlbumBrowserActivity fills the
    // ProgressActivity members first and then these five providers.
    this.albumBrowserActivityMembersInjector =
        AlbumBrowserActivity_MembersInjector.create(
            nfcActivityInjector,
            applicationProvider,
            storageLocatorProvider,
            taskSchedulerProvider,
            settingsProvider,
            permissionHandlerProvider);
    // AlbumPopupMenu needs only the shared StorageLocator and has no parent members to fill.
    this.albumPopupMenuMembersInjector =
        AlbumPopupMenuMembersInjector.create(
            MembersInjectors.noOp(), storageLocatorProvider);
    // Shared parent injector for every task type below: each of them receives the same cached
    // AlbumManager and AnalyticsTracker.
    this.baseTaskMembersInjector =
        BaseTaskMembersInjector.create(
            MembersInjectors.noOp(),
            albumManagerProvider,
            analyticsTrackerProvider);
    this.mediaScanTaskMembersInjector =
        MediaScanTaskMembersInjector.create(
            baseTaskMembersInjector,
            storageLocatorProvider,
            settingsProvider,
            permissionHandlerProvider);
    // The ThumbnailManager provider is assigned here because moveTaskInjector, on the next
    // statement, is the first injector in this method that takes it.
    this.thumbnailManagerProvider =
        ScopedProvider.create(RepositoryFactory.create(builder.appModule));
    // MoveTask gets the BaseTask members through the chain, then StorageLocator, ThumbnailManager
    // and AlbumManager. AlbumManager is the same cached instance that the BaseTask injector
    // supplies.
    this.moveTaskInjector =
        MoveTaskInjector.create(
            baseTaskMembersInjector,
            storageLocatorProvider,
            thumbnailManagerProvider,
            albumManagerProvider);
    this.createAlbumTaskInjector = MembersInjectors.delegatingTo(moveTaskInjector);
    // The activity injectors built here take progressActivityMembersInjector as their parent, so
    // each of them also fills the ProgressActivity members.
    this.albumViewerActivityMembersInjector =
        AlbumViewerActivity_MembersInjector.create(
            progressActivityMembersInjector, taskSchedulerProvider, settingsProvider);
    // Assigned just before the camera injector, the only injector in this method that uses it.
    this.locationProvider = ExecutorFactory.create(builder.appModule);
    this.cameraPreviewActivityMembersInjector =
        CameraPreviewActivityMembersInjector.create(
            progressActivityMembersInjector, taskSchedulerProvider, locationProvider);
    this.photoViewerSwipeActivityMembersInjector =
        PhotoViewerSwipeActivityMembersInjector.create(
            progressActivityMembersInjector, thumbnailManagerProvider, settingsProvider);
    // Adapter injector with no parent members; it shares the cached ThumbnailManager and
    // ImageDisplay with the rest of the graph.
    this.albumPagerAdapterMembersInjector =
        AlbumPagerAdapter_MembersInjector.create(
            MembersInjectors.noOp(), thumbnailManagerProvider, imageDisplayProvider);
    // The delete and rename tasks reuse the BaseTask injector as their parent, so they too receive
    // the shared AlbumManager and AnalyticsTracker.
    this.albumDeleteTaskMembersInjector =
        AlbumDeleteTaskMembersInjector.create(
            baseTaskMembersInjector, thumbnailManagerProvider, albumManagerProvider);
    this.mediaThumbnailDecoderMembersInjector =
        MediaThumbnailDecoder_MembersInjector.create(
            MembersInjectors.noOp(), thumbnailManagerProvider);
    this.photoDeleteTaskMembersInjector =
        PhotoDeleteTaskMembersInjector.create(
            baseTaskMembersInjector, thumbnailManagerProvider);
    this.renameAlbumTaskMembersInjector =
        RenameAlbumTask_MembersInjector.create(baseTaskMembersInjector, albumManagerProvider);
    // IgnoredAlbumPreference has no parent members to fill and takes only the cached AlbumManager.
    this.ignoredAlbumPreferenceMembersInjector =
        IgnoredAlbumPreferenceMembersInjector.create(
            MembersInjectors.noOp(), albumManagerProvider);
    // Built here because createAlbumActivityMembersInjector, further down, needs it as its parent.
    this.baseActivityMembersInjector =
        BaseActivityMembersInjector.create(
            MembersInjectors.noOp(),
            albumManagerProvider,
            settingsProvider,
            analyticsTrackerProvider);
    this.corePreferencesMembersInjector =
        CorePreferencesMembersInjector.create(
            MembersInjectors.noOp(),
            albumManagerProvider,
            imageDisplayProvider,
            settingsProvider,
            analyticsTrackerProvider,
            permissionHandlerProvider);
    // Both adapter injectors built from this point receive the same cached ImageDisplay that the
    // activities and BaseApp use.
    this.albumBrowserAdapterMembersInjector =
        AlbumBrowserAdapter_MembersInjector.create(
            MembersInjectors.noOp(), imageDisplayProvider);
    // BaseApp's injector draws from five cached providers, so the instances it receives are the
    // same ones later handed to activities and tasks built from this component.
    this.baseAppMembersInjector =
        BaseAppMembersInjector.create(
            MembersInjectors.noOp(),
            thumbnailManagerProvider,
            albumManagerProvider,
            imageDisplayProvider,
            taskSchedulerProvider,
            permissionHandlerProvider);
    // The Album2 injector is created by FolderMembersInjector and takes only the cached
    // ThumbnailManager.
    this.album2MembersInjector =
        FolderMembersInjector.create(
            MembersInjectors.noOp(), thumbnailManagerProvider);
    // ThumbnailManagerMembersInjector.create takes no parent injector. The ThumbnailManager
    // returned by thumbnailManagerProvider does not pass through this injector unless someone
    // calls inject(ThumbnailManager) on it.
    this.thumbnailManagerMembersInjector =
        ThumbnailManagerMembersInjector.create(imageDisplayProvider);
    // The cached Context is created only here, right before SharedPrefsSettings, the one injector
    // in this method that takes it.
    this.contextProvider = ScopedProvider.create(ContextFactory.create(builder.appModule));
    this.sharedPrefsSettingsMembersInjector =
        SharedPrefsSettingsMembersInjector.create(contextProvider);
    // The Settings this injector receives comes from PresenterFactory, which returns a new
    // SharedPrefsSettings without running sharedPrefsSettingsMembersInjector on it.
    this.albumManagerMembersInjector =
        AlbumManagerMembersInjector.create(settingsProvider, analyticsTrackerProvider);
    this.mediaBaseAdapterMembersInjector =
        MediaBaseAdapter_MembersInjector.create(
            MembersInjectors.noOp(), imageDisplayProvider);
    // Like the ThumbnailManager injector, this create call takes only the provider and no parent
    // injector.
    this.photoGridAdapterMembersInjector =
        PhotoGridAdapter_MembersInjector.create(imageDisplayProvider);
    // Chained to baseActivityMembersInjector, so a CreateAlbumActivity gets the AlbumManager,
    // Settings and AnalyticsTracker first, then the PermissionHandler.
    this.createAlbumActivityMembersInjector =
        CreateAlbumActivityMembersInjector.create(
            baseActivityMembersInjector, permissionHandlerProvider);
    // Both dialog injectors forward to the CreateAlbumActivity injector. They fill the same
    // members as that activity and must therefore follow its assignment.
    this.createAlbumDialogMembersInjector = MembersInjectors.delegatingTo(createAlbumActivityMembersInjector);
    this.renameAlbumDialogMembersInjector = MembersInjectors.delegatingTo(createAlbumActivityMembersInjector);
  }

  /**
   * Every inject override forwards its argument to one injector field built in initialize. A
   * chained injector also fills the parent-type members in the same call.
   */
  @Override
  public void inject(AlbumBrowserActivity albumBrowserActivity) {  
    albumBrowserActivityMembersInjector.injectMembers(albumBrowserActivity);
  }

  @Override
  public void inject(AlbumPopupMenu albumPopupMenu) {  
    albumPopupMenuMembersInjector.injectMembers(albumPopupMenu);
  }

  @Override
  public void inject(MediaScanTask mediaScanTask) {  
    mediaScanTaskMembersInjector.injectMembers(mediaScanTask);
  }

  @Override
  public void inject(AlbumViewerActivity albumViewerActivity) {  
    albumViewerActivityMembersInjector.injectMembers(albumViewerActivity);
  }

  @Override
  public void inject(CameraPreviewActivity cameraPreviewActivity) {  
    cameraPreviewActivityMembersInjector.injectMembers(cameraPreviewActivity);
  }

  @Override
  public void inject(PhotoViewerSwipeActivity photoViewerSwipeActivity) {  
    photoViewerSwipeActivityMembersInjector.injectMembers(photoViewerSwipeActivity);
  }

  @Override
  public void inject(AlbumPagerAdapter albumPagerAdapter) {  
    albumPagerAdapterMembersInjector.injectMembers(albumPagerAdapter);
  }

  /**
   * Uses moveTaskInjector, which already covers the BaseTask members through its chain.
   */
  @Override
  public void inject(MoveTask moveTask) {  
    moveTaskInjector.injectMembers(moveTask);
  }

  @Override
  public void inject(AlbumDeleteTask albumDeleteTask) {  
    albumDeleteTaskMembersInjector.injectMembers(albumDeleteTask);
  }

  @Override
  public void inject(MediaThumbnailDecoder mediaThumbnailDecoder) {  
    mediaThumbnailDecoderMembersInjector.injectMembers(mediaThumbnailDecoder);
  }

  @Override
  public void inject(PhotoDeleteTask photoDeleteTask) {  
    photoDeleteTaskMembersInjector.injectMembers(photoDeleteTask);
  }

  @Override
  public void inject(RenameAlbumTask renameAlbumTask) {  
    renameAlbumTaskMembersInjector.injectMembers(renameAlbumTask);
  }

  @Override
  public void inject(IgnoredAlbumPreference ignoredAlbumPreference) {  
    ignoredAlbumPreferenceMembersInjector.injectMembers(ignoredAlbumPreference);
  }

  @Override
  public void inject(BaseActivity baseActivity) {  
    baseActivityMembersInjector.injectMembers(baseActivity);
  }

  @Override
  public void inject(CorePreferences corePreferences) {  
    corePreferencesMembersInjector.injectMembers(corePreferences);
  }

  /**
   * Fills only the members BaseTask declares: the shared AlbumManager and AnalyticsTracker.
   */
  @Override
  public void inject(BaseTask baseTask) {  
    baseTaskMembersInjector.injectMembers(baseTask);
  }

  @Override
  public void inject(AlbumBrowserAdapter albumBrowserAdapter) {  
    albumBrowserAdapterMembersInjector.injectMembers(albumBrowserAdapter);
  }

  /**
   * Fills BaseApp from cached providers. Later injections from this component see the same
   * ThumbnailManager, AlbumManager, ImageDisplay, TaskScheduler and PermissionHandler objects.
   */
  @Override
  public void inject(BaseApp baseApp) {  
    baseAppMembersInjector.injectMembers(baseApp);
  }

  /**
   * Album2 is served by the injector that FolderMembersInjector produced.
   */
  @Override
  public void inject(Album2 album2) {  
    album2MembersInjector.injectMembers(album2);
  }

  @Override
  public void inject(ThumbnailManager thumbnailManager) {  
    thumbnailManagerMembersInjector.injectMembers(thumbnailManager);
  }

  @Override
  public void inject(SharedPrefsSettings sharedPrefsSettings) {  
    sharedPrefsSettingsMembersInjector.injectMembers(sharedPrefsSettings);
  }

  @Override
  public void inject(AlbumManager albumManager) {  
    albumManagerMembersInjector.injectMembers(albumManager);
  }

  @Override
  public void inject(MediaBaseAdapter mediaBaseAdapter) {  
    mediaBaseAdapterMembersInjector.injectMembers(mediaBaseAdapter);
  }

  @Override
  public void inject(PhotoGridAdapter photoGridAdapter) {  
    photoGridAdapterMembersInjector.injectMembers(photoGridAdapter);
  }

  @Override
  public void inject(ProgressActivity progressActivity) {  
    progressActivityMembersInjector.injectMembers(progressActivity);
  }

  @Override
  public void inject(CreateAlbumActivity createAlbumActivity) {  
    createAlbumActivityMembersInjector.injectMembers(createAlbumActivity);
  }

  /**
   * Holds the one AppModule the component needs; the constructor reads it once, inside initialize.
   */
  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {  
    }
  
    /**
     * Throws IllegalStateException when appModule was never called. Each call creates a new
     * component with its own cached instances, although two components built from one Builder use
     * the same AppModule.
     */
    public AppComponent build() {  
      if (appModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    /**
     * A null module is rejected at once with a NullPointerException, not later in build. Calling
     * this twice keeps the last module.
     */
    public Builder appModule(AppModule appModule) {  
      if (appModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
