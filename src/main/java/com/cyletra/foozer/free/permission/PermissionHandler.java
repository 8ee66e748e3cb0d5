/*
 * Declares checks and runtime requests for storage and location permissions, each taking a context
 * or activity and a request code.
 */
package com.cyletra.foozer.free.permission;

import android.app.Activity;
import android.content.Context;

public interface PermissionHandler {
	
	boolean hasWriteStorage(Context context);	

	boolean hasCoarseLocation(Context context);
	
	void requestWriteStorage(Activity activity, int requestCode);

	void requestWriteAndReadStorage(Activity activity, int requestCode);

	void requestFineLocation(Activity activity, int requestCode);
}
