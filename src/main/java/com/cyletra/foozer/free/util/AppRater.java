package com.cyletra.foozer.free.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.store.StoreInfo;

import java.util.Locale;

/**
 * Counts launches in shared preferences and shows the rating dialog after enough launches and
 * days.
 */
public class AppRater {

	/**
	 * Read from resources once, when the class first loads.
	 */
	private final static int DAYS_UNTIL_PROMPT = FoozerApp.getInstance()
			.getResources().getInteger(R.integer.days_until_prompt);
	private final static int LAUNCHES_UNTIL_PROMPT = FoozerApp.getInstance()
			.getResources().getInteger(R.integer.launches_until_prompt);
	/**
	 * Static, so showLater schedules a prompt at most once per process.
	 */
	private static boolean shownLater=false;

	/**
	 *  Counts a launch and shows the rating dialog when it is due.
	 * @param context the activity context.
	 */
	public static void rateIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"apprater2", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// In test mode "launch_count" holds a timestamp, and the dialog is shown when more than 2
		// hours (7,200,000 ms) have passed since it was stored.
		if (FoozerApp.getInstance().isTestMode()) {
			long current = System.currentTimeMillis();
			long last = prefs.getLong("launch_count", current);
			if (current - last > 1000 * 60 * 60 * 2) {
				editor.putLong("launch_count", current).apply();
				showRatingDialog(context, editor);
				return;
			}
		}
		// Check if the user checked off the 'don't show' option
		if (prefs.getBoolean("dontshowagain", false)) { return; }
		// Increments launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		// Save the new launch counter
		editor.putLong("launch_count", launch_count);
		// Get the date of first launch, if it's the first time, saves the date
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded yet.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		// Wait for enough launches and days before prompting
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) if (System.currentTimeMillis() >= date_firstLaunch
				+ DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) showRatingDialog(context, editor);
		// Apply the changes
		editor.apply();
	}

	/**
	 * Show the rating dialog.
	 * @param c the activity context.
	 * @param editor the preferences editor.
	 */
	@SuppressLint("InflateParams")
	public static void showRatingDialog(final Context c,
			final SharedPreferences.Editor editor) {
		// Inflated with a null parent, so the layout's root params are ignored, hence the
		// SuppressLint.
		final String appName = c.getString(R.string.app_name);
		final Dialog dlg=new Dialog(c, R.style.Theme_foozer_dialog);
		View layout=dlg.getLayoutInflater().inflate(R.layout.lay_app_rater, null);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.setTitle(c.getString(R.string.rate_it_title,
				appName));

		Button rateBt=layout.findViewById(R.id.btnRate);
		rateBt.setText(c.getString(R.string.rate_it_rate, appName));
		rateBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				AppRater.rateApp(c);
				dlg.dismiss();
			}
		});

		RatingBar r=layout.findViewById(R.id.ratingBar);
		// Any rating value opens the store, not only high ratings.
		r.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				AppRater.rateApp(c);
				dlg.dismiss();
			}
		});
		r.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				AppRater.rateApp(c);
				dlg.dismiss();
			}
		});

		Button remindBt=layout.findViewById(R.id.btnRemind);
		remindBt.setText(c.getString(R.string.rate_it_remind));
		// Remind only dismisses; launch counting goes on and the dialog can come again.
		remindBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				dlg.dismiss();
			}
		});

		Button cancelBt=layout.findViewById(R.id.btnCancelRate);
		cancelBt.setText(c.getString(R.string.rate_it_no_thanks));
		cancelBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// A null editor, as from a direct call, means "no thanks" is not stored.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.apply();
				}
				dlg.dismiss();
			}
		});

		dlg.setContentView(layout);
		dlg.show();
	}

	public static void rateApp(final Context context) {
		openStore(context, context.getString(R.string.app_package));
	}

	/**
	 * Open the app store page of the given application.
	 * @param context the activity context.
	 * @param appPackage the application package.
	 */
	public static void openStore(final Context context, final String appPackage) {
		// Returns without action for an empty package name.
		if (!Percentages.isNotBlank(appPackage)) { return; }
		Uri uri = null;
		// Store index 0 uses the market: scheme; other indexes select an entry from the storeUrl
		// array.
		if (StoreInfo.getStoreIndex() == 0) {
			uri = Uri.parse("market://details?id=" + appPackage);
		} else {
			final String url = FoozerApp
					.getInstance().getResources()
					.getStringArray(R.array.storeUrl)[StoreInfo
					.getStoreIndex()];
			uri = Uri.parse(url);
		}
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			uri = Uri.parse(context.getString(R.string.default_store_url,
					appPackage, Locale.getDefault().getLanguage()));
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Show the dialog later.
	 * @param context the activity context.
	 * @param delay the delay in milliseconds.
	 */
	public static void showLater(final Context context, int delay) {
		// The flag is set when the prompt is posted, so later calls post no other prompt.
		if(!AppRater.shownLater){
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				public void run() {
					AppRater.rateIfNeeded(context);
				}
			};
			handler.postDelayed(runnable, delay);
			AppRater.shownLater=true;
		}
	}


}
