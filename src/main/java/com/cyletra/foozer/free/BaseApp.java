/*
 * Base Android application that builds the Dagger component, lets it fill its own manager fields,
 * and then starts crash-file cleanup, analytics and, when storage may be written, an album media
 * scan. The injected managers are shared state: onCreate uses the task scheduler and permission
 * handler, and onLowMemory later uses the image display and thumbnail manager. Subclasses supply
 * the analytics key through getFlurryCode.
 */
package com.cyletra.foozer.free;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.cyletra.common.AppContext;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.injection.component.AppComponent;
import com.cyletra.foozer.free.injection.component.DaggerAppComponent;
import com.cyletra.foozer.free.injection.module.AppModule;
import com.cyletra.foozer.free.move.MediaScanTask;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.preferences.CorePreferences;
import com.cyletra.foozer.free.util.Placeholder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

public abstract class BaseApp extends AppContext {

	/**
	 * Package-private so that BaseAppMembersInjector, in the same package, can assign them. They
	 * stay null until onCreate has run the injection.
	 */
	AlbumManager albumManager;
	ThumbnailManager thumbnailManager;

	ImageDisplay imageDisplay;
	TaskScheduler taskScheduler;

    PermissionHandler permissionHandler;

	private AppComponent component;

	/**
	 * Casts the static instance inherited from AppContext. The media scanner clients use it to
	 * reach a Context without being given one.
	 */
	public static BaseApp getInstance() {
		return (BaseApp) instance;
	}

	@Override
	public boolean isAnalyticsEnabled() {
		return true;
	}

	@Override
	public void onCreate() {
		// Injection must come before super.onCreate and everything below, because
		// permissionHandler, taskScheduler and the other fields used later are filled by it.
		initComponent();
		component.inject(this);

		super.onCreate();
		Placeholder.placeholder();
		deleteOldCrashReports();

		// Only release builds switch Flurry logging off. Debug builds keep the library's default.
		if (!isDebug()) {
			FlurryAgent.setLogEnabled(false);
		}
		// Flurry application key
		FlurryAgent.init(this, getFlurryCode());

		// Scan for albums only when write storage permission has been granted
		if(permissionHandler.hasWriteStorage(this)) {
			try {
				// The scan is queued on the injected scheduler rather than run here. An
				// AlbumReadException is only logged, so application startup still completes.
				taskScheduler.enqueue(new MediaScanTask(null, true));
			} catch (AlbumReadException e) {
				Log.d("foozer", "Error scanning for albums: " + e.getMessage());
			}
		}
	}

	/**
	 * Null until onCreate has called initComponent.
	 */
	public AppComponent getComponent() {
		return component;
	}

	private void initComponent() {
		component = DaggerAppComponent.builder()
				.appModule(new AppModule(this))
				.build();
	}

    /**
     * The work is posted to a Handler on the calling thread's looper, so it runs after onCreate
     * returns instead of delaying startup. Any exception, including a null result from dir.list,
     * is caught and logged.
     */
    private void deleteOldCrashReports() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = BaseApp.this.getApplicationContext();
                    if(context == null) {
                        Log.e("foozer", "Trying to get ACRA reports but ACRA is not initialized.");
                    } else {
                        File dir = context.getFilesDir();
                        if( dir == null ) {
                            Log.w("foozer", "Application files directory does not exist! The application may not be installed correctly. Please try reinstalling.");
                        } else {
                            Log.d("foozer", "Looking for error files in " + dir.getAbsolutePath());
                            // get the pure file names using a filter
                            String[] entries = dir.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    return filename.endsWith(".stacktrace");
                                }
                            });
                            // delete the log files which are over 1 hour old
                            for(String filename : entries) {
                                File f = new File(dir, filename);
                                // The product 3,600,000 ms fits in an int before it is widened to
                                // long. A file last modified 90 minutes ago gives a diff of
                                // 5,400,000 and is deleted; one modified 30 minutes ago is kept.
                                long oneHour = 1000 * 60 * 60;
                                long diff = new Date().getTime() - f.lastModified();
                                if(diff > oneHour) {
                                    f.delete();
                                }
                            }
                        }
                    }
                } catch(final Exception e) {
                    Log.e("foozer", "Old crash reports couldn't be deleted.", e);
                }
            }
        });
    }

	/**
	 * Frees cached image and thumbnail memory. This relies on the fields injected in onCreate.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		imageDisplay.release();
		thumbnailManager.onLowMemory();
	}

	public void vibrate(int milliseconds) {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milliseconds);
	}

	/**
	 * Default preferences screen. FoozerApp overrides this and returns the same class.
	 */
	public Class<? extends PreferenceActivity> getPreferencesClass() {
		return CorePreferences.class;
	}


}
