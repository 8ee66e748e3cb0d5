package com.cyletra.foozer.free.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.CameraAlbumChooserActivity;
import com.cyletra.foozer.free.activities.CameraControllerActivity;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;

/**
 * Starts the camera or asks the user to choose a camera album.
 */
public class CameraLauncher {

	public static void startAlbumChooser(Activity from) {
		// Request code 71 must match the result handling in the calling activity.
		Intent intent=new Intent(from, CameraAlbumChooserActivity.class);
		// request code of the camera album chooser
		from.startActivityForResult(intent,
				71);
	}

	/** Confirm there is a camera album and start the camera. */
	public static void startCamera(AnalyticsTracker tracker,
			AlbumManager albumMgr, Activity from, boolean videoMode) {
		startCamera(tracker, albumMgr, from, videoMode, null, null);
	}


	/** 
	 * Confirm there is a camera album and start the camera.
	 * @param requestCode the request code; when null the camera is not started for a result
	 */
	public static void startCamera(AnalyticsTracker tracker,
			AlbumManager albumMgr, Activity from,
			boolean videoMode, Album2 album, Integer requestCode) {
		// confirm there is a camera album, else let the user choose one
		if (!hasCamera(albumMgr, from)) {
			CameraLauncher.startAlbumChooser(from);
		} else {
			Intent intent = new Intent(from, CameraControllerActivity.class);
			// A non-camera album is passed by path so shots go to it; otherwise the primary camera
			// album is used.
			if (album != null && !album.isCamera()) {
				intent.setAction("CAMERA_ALBUM_SHOOT");
				intent.putExtra("ALBUM_PATH", album.getPath());
			} else {
				intent.setAction("CAMERA_SHOOT");
			}
			if (videoMode) {
				tracker.logVideoIntent(from);
				// open camera controller in video mode
				intent.putExtra("VIDEO_MODE", true);
			} else {
				tracker.logPhotoIntent(from);
			}
			if (requestCode != null) {
				from.startActivityForResult(intent, requestCode);
			} else {
				from.startActivity(intent);
			}
		}
	}

	/** Confirm there is a camera album; alert the user if not. */
	public static boolean hasCamera(AlbumManager albumMgr, Context context) {
		boolean ret = true;
		if (albumMgr.getPrimaryAlbum() == null) {
			ret = false;
			Toast.makeText(context,
					context.getString(R.string.app_no_camera_defined),
					Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

}
