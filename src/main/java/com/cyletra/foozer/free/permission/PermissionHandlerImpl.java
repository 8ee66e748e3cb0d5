/*
 * Checks and requests storage and location permissions through the support library's ContextCompat
 * and ActivityCompat. Below Android 6.0 (API level M), where permissions are granted at install
 * time, the checks report true and the requests do nothing. From M on, the checks ask the system,
 * and the requests show the system dialog with the caller's request code, whose result comes back
 * to the activity.
 */
package com.cyletra.foozer.free.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHandlerImpl implements PermissionHandler {

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public boolean hasWriteStorage(Context context) {
		// The check short-circuits, so on older levels the permission is never queried.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public boolean hasCoarseLocation(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void requestWriteStorage(Activity activity, int requestCode) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// When the system suggests showing a rationale, nothing is requested here, so the
				// activity gets no result for this request code.
				if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void requestWriteAndReadStorage(Activity activity, int requestCode) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Asks for both permissions at once, without first checking either or testing for a
			// rationale, unlike requestWriteStorage.
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void requestFineLocation(Activity activity, int requestCode) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Asked again after a denial too: the callers ask only on the user's steps, not on
				// every resume. Coarse location is requested along with fine, so granting both also
				// satisfies hasCoarseLocation.
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
			}
		}
	}

}
