/*
 * Declares the field-injection entry points of the app's object graph: each inject method takes an
 * object the caller has already built and fills its injectable members in place, returning
 * nothing. DaggerAppComponent implements every method by passing the argument to one stored
 * MembersInjector. Java picks the overload from the static type at the call site. A reference
 * typed as a parent class therefore reaches the parent's inject method and gets only that parent's
 * members, even if the object is a more specific type.
 */
package com.cyletra.foozer.free.injection.component;

import com.cyletra.foozer.free.BaseApp;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.BaseActivity;
import com.cyletra.foozer.free.activities.CameraPreviewActivity;
import com.cyletra.foozer.free.activities.CreateAlbumActivity;
import com.cyletra.foozer.free.activities.PhotoViewerSwipeActivity;
import com.cyletra.foozer.free.activities.ProgressActivity;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter;
import com.cyletra.foozer.free.adapter.AlbumPagerAdapter;
import com.cyletra.foozer.free.adapter.MediaBaseAdapter;
import com.cyletra.foozer.free.adapter.PhotoGridAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AlbumPopupMenu;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.settings.SharedPrefsSettings;
import com.cyletra.foozer.free.move.AlbumDeleteTask;
import com.cyletra.foozer.free.move.BaseTask;
import com.cyletra.foozer.free.move.MediaScanTask;
import com.cyletra.foozer.free.move.MoveTask;
import com.cyletra.foozer.free.move.PhotoDeleteTask;
import com.cyletra.foozer.free.move.RenameAlbumTask;
import com.cyletra.foozer.free.preferences.CorePreferences;
import com.cyletra.foozer.free.preferences.IgnoredAlbumPreference;
import com.cyletra.foozer.free.util.MediaThumbnailDecoder;

/**
 * Each component built from DaggerAppComponent.builder() holds its own cached instances. Objects
 * injected through two different component instances therefore do not share an AlbumManager,
 * ThumbnailManager or any other cached service.
 */
public interface AppComponent {
	void inject(AlbumBrowserAdapter albumBrowserAdapter);
	void inject(MediaBaseAdapter mediaBaseAdapter);
	void inject(AlbumPagerAdapter albumPagerAdapter);
	void inject(PhotoGridAdapter photoGridAdapter);
	void inject(AlbumBrowserActivity albumBrowserActivity);
	void inject(AlbumViewerActivity albumViewerActivity);
	void inject(CameraPreviewActivity cameraPreviewActivity);
	void inject(PhotoViewerSwipeActivity photoViewerSwipeActivity);
	void inject(CreateAlbumActivity createAlbumActivity);
	void inject(ProgressActivity progressActivity);
	/**
	 * CreateAlbumActivity's injector is chained to this same BaseActivity injector, so
	 * inject(CreateAlbumActivity) already fills these members and does not need a second call.
	 */
	void inject(BaseActivity baseActivity);
	void inject(BaseApp baseApp);
	void inject(SharedPrefsSettings sharedPrefsSettings);
	void inject(Album2 album2);
	void inject(AlbumManager albumManager);
	void inject(AlbumPopupMenu albumPopupMenu);
	void inject(ThumbnailManager thumbnailManager);
	void inject(MoveTask moveTask);
	void inject(MediaScanTask mediaScanTask);
	void inject(AlbumDeleteTask albumDeleteTask);
	void inject(PhotoDeleteTask photoDeleteTask);
	/**
	 * The injectors for MoveTask, MediaScanTask, AlbumDeleteTask, PhotoDeleteTask and
	 * RenameAlbumTask are each chained to the BaseTask injector. Their own inject calls therefore
	 * fill the BaseTask members too.
	 */
	void inject(BaseTask baseTask);
	void inject(RenameAlbumTask renameAlbumTask);
	void inject(MediaThumbnailDecoder mediaThumbnailDecoder);
	void inject(CorePreferences corePreferences);
	void inject(IgnoredAlbumPreference ignoredAlbumPreference);

}
