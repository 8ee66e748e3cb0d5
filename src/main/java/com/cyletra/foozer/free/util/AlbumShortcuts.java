/*
 * Builds and broadcasts legacy launcher shortcuts that open the camera activity alias for an album
 * folder, so a home-screen icon can shoot straight into that album. A private helper builds the
 * inner intent. Install and remove both wrap that intent with the folder's name and the same icon,
 * so a remove request describes exactly what install added.
 */
package com.cyletra.foozer.free.util;

import android.content.Intent;
import android.content.Intent.ShortcutIconResource;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.activities.CameraControllerActivity;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AnalyticsTracker;

import java.io.File;

public class AlbumShortcuts {

	private static Intent createShortcutIntent(File path) {
		Intent shortcutIntent = new Intent(FoozerApp.getInstance(), CameraControllerActivity.class);
		// Replaces the component set by the constructor with the activity class name plus "Alias",
		// so the shortcut launches through that alias.
		shortcutIntent.setClassName(FoozerApp.getInstance(), CameraControllerActivity.class.getName()+"Alias");
		shortcutIntent.addCategory(Intent.ACTION_PICK_ACTIVITY);
		// The folder's full path travels as the ALBUM_PATH extra, while only its last name segment
		// becomes the shortcut label.
		shortcutIntent.putExtra("ALBUM_PATH", path.getPath());
		shortcutIntent.setAction("CAMERA_ALBUM_SHOOT");
		return shortcutIntent;
	}
	
	public static void removeShortcut(Album2 album){
		removeShortcut(new File(album.getPath()));
	}
	
	public static void removeShortcut(File path){
		Intent shortcutIntent = createShortcutIntent(path);
		Intent addIntent = new Intent(); 
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The name and inner intent must equal those used at install, because the launcher matches
		// the shortcut to remove by them.
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, path.getName());
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  ShortcutIconResource.fromContext(FoozerApp.getInstance(), R.drawable.shoot_on_album));
		addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
		FoozerApp.getInstance().sendBroadcast(addIntent);
	}

	public static Intent createInstallShortcut(AnalyticsTracker tracker, Album2 album) {
		return createInstallShortcut(tracker, new File(album.getPath()));
	}

	public static Intent createInstallShortcut(AnalyticsTracker tracker, File albumFolder) {
		Intent shortcutIntent = createShortcutIntent(albumFolder);

		Intent addIntent = new Intent(); 
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, albumFolder.getName());
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  ShortcutIconResource.fromContext(FoozerApp.getContext(), R.drawable.shoot_on_album));
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		// The install request is broadcast here, before the tracker is told, and the caller still
		// receives this same intent.
		FoozerApp.getInstance().sendBroadcast(addIntent);
		
		tracker.logShortcutCreated();

		return addIntent;
	}
}
