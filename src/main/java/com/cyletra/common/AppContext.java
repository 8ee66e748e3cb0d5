package com.cyletra.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Application base of the maker's apps: keeps the running application for static access and
 * answers the build questions (debug, test mode, pro, version) the app asks.
 */
public abstract class AppContext extends Application {

	protected static AppContext instance;

	public AppContext() {
		// Set on construction: BaseApp.onCreate builds objects that read the instance before it
		// calls super.onCreate.
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	public abstract boolean isAnalyticsEnabled();

	public abstract String getFlurryCode();

	/** True for a build marked debuggable in its manifest. */
	public boolean isDebug() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** No test mode unless a subclass turns it on. */
	public boolean isTestMode() {
		return false;
	}

	/** The free app. */
	public boolean isPro() {
		return false;
	}

	/** versionName from the manifest, for example "1.0.0.0". */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionName : "";
	}

	/** versionCode from the manifest. */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info != null ? info.versionCode : 0;
	}

	private static PackageInfo getPackageInfo() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
