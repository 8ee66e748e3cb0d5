/*
 * Concrete application class. It adds ACRA crash reporting before BaseApp's startup, supplies the
 * Flurry key from string resources and keeps the core preferences screen.
 */
package com.cyletra.foozer.free;

import android.preference.PreferenceActivity;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.preferences.CorePreferences;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * Configures ACRA to report crashes through a status-bar notification. All user-facing texts and
 * icons come from resources.
 */
@ReportsCrashes(formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY",
		mode = ReportingInteractionMode.NOTIFICATION,
	    resNotifTickerText = R.string.crash_notif_ticker_text,
	    resNotifTitle = R.string.crash_notif_title,
	    resNotifText = R.string.crash_notif_text,
	    resNotifIcon = android.R.drawable.stat_notify_error,
	    resDialogText = R.string.crash_dialog_text,
	    resDialogIcon = android.R.drawable.ic_dialog_info,
	    resDialogTitle = R.string.crash_dialog_title,
	    resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
	    resDialogOkToast = R.string.crash_dialog_ok_toast,
	    resToastText = R.string.crash_toast_text)
public class FoozerApp extends BaseApp {

	@Override
	public void onCreate() {
		// ACRA is initialised before super.onCreate, so a crash during injection or scan setup is
		// still reported.
		ACRA.init(this);
		super.onCreate();
	}

	@Override
	public String getFlurryCode() {
		return getString(R.string.flurry_code);
	}

	@Override
	public Class<? extends PreferenceActivity> getPreferencesClass() {
		return CorePreferences.class;
	}
}
