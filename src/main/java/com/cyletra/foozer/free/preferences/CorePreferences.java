/*
 * Builds the settings screen from the settings XML resource and wires each entry to an action. The
 * actions cover camera album choice, the ignored-album list, sharing, rating, social links, the
 * contact and language-request mails, version info and cache management. The dependency fields are
 * injected at the start of onCreate, and every listener set up afterwards relies on them. The
 * cache-size summary is computed on a background task and mirrored in cacheSizeSummary, which
 * survives instance-state saves, so a recreated screen shows the last value without rescanning. An
 * album picked in the chooser comes back through onActivityResult, which stores its path, resorts
 * albums and refreshes both camera path summaries.
 */
package com.cyletra.foozer.free.preferences;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.cyletra.util.DeviceInfo;
import com.cyletra.util.FileNames;
import com.cyletra.util.IntentUtils;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.store.StoreInfo;
import com.cyletra.foozer.free.util.AppRater;
import com.cyletra.foozer.free.util.CameraLauncher;
import com.cyletra.foozer.free.util.MediaTypes;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class CorePreferences extends PreferenceActivity {
	/**
	 * These five fields are package-private so CorePreferencesMembersInjector can assign them;
	 * they stay null until the inject call in onCreate runs.
	 */
	AlbumManager albumManager;
	ImageDisplay imageDisplay;
	Settings settings;
	AnalyticsTracker tracker;
	PermissionHandler permissionHandler;

	/**
	 * Holds the last text shown on the cache-size entry, so onSaveInstanceState can store it
	 * without reading the view.
	 */
	private String cacheSizeSummary;
	private Preference cacheSizePreference;
	private Preference cameraPathInput;
	private Preference cameraPathChooser;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null if no scan has run yet; the restore side then passes that null straight to
		// setSummary.
		outState.putString("callAnalyzer", cacheSizeSummary);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// onRestoreInstanceState runs after onCreate, so cacheSizePreference is already assigned
		// at this point.
		cacheSizeSummary = savedInstanceState.getString("callAnalyzer");
		cacheSizePreference.setSummary(cacheSizeSummary);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything below that uses albumManager, settings or
		// permissionHandler; those fields are null until it does.
		FoozerApp.getInstance().getComponent().inject(this);
		addPreferencesFromResource(R.xml.settings);
		Preference sendHelpMail = findPreference("sndContact");
		sendHelpMail.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				sendContactMail();
				return true;
			}

		});
		PreferenceCategory preferenceCategory = (PreferenceCategory) getPreferenceScreen().findPreference("albumCategory");
		cameraPathInput = findPreference("camera.path.input");
		cameraPathChooser = findPreference("camera.path.chooser");
		// Only one camera path entry stays on screen: the chooser with its summaries filled when a
		// primary album exists, otherwise the free-text input. updateCameraPathSummary needs the
		// primary album to be non-null.
		if (albumManager.getPrimaryAlbum() != null) {
			updateCameraPathSummary();
			preferenceCategory.removePreference(cameraPathInput);
		} else {
			preferenceCategory.removePreference(cameraPathChooser);
		}

		cameraPathChooser.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				CameraLauncher.startAlbumChooser(CorePreferences.this);
				tracker.logChooseCamera(CorePreferences.this);
				return true;
			}
		});

		cameraPathInput.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(final Preference p, final Object cameraPath) {
				// The typed path is accepted only if it exists on disk; returning false makes the
				// framework discard the new text, so nothing is stored.
				File albumDir = new File((String) cameraPath);
				if (!albumDir.exists()) {
					Toast.makeText(CorePreferences.this, getString(R.string.err_no_camerapath), Toast.LENGTH_LONG)
							.show();
				} else {
					Album2 album = albumManager.findAlbumByName((String) cameraPath);
					albumManager.setPrimaryAlbum(album);
					settings.setCameraPath(album.getDir().getAbsolutePath());
				}
				return albumDir.exists();
			}
		});

		PreferenceScreen screen = (PreferenceScreen) findPreference("ignoredScreen");
		// Always returns false, so any change reported for this screen is rejected.
		screen.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(final Preference preference, final Object newValue) {
				return false;
			}
		});
		addIgnoredAlbums(screen);

		Preference spread = findPreference("spread");
		spread.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				shareApp();
				return true;
			}
		});

		Preference ratePreference = findPreference("key_rate_app");
		ratePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				AppRater.rateApp(getApplicationContext());
				return true;
			}
		});

		PreferenceCategory authorCategory = (PreferenceCategory) getPreferenceScreen().findPreference("authorCategory");
		Preference twitterPreference = findPreference("followTwitter");
		// Preference.setIcon only exists from API level 11, hence the SDK check alongside the
		// installed-app check.
		if (IntentUtils.isTwitterInstalled() && Percentages.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			twitterPreference.setIcon(IntentUtils.getAppIcon("com.twitter.android"));
		}
		twitterPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_limon_solutions_link)));
				startActivity(twitterIntent);
				return true;
			}
		});
		Preference facebookPreference = findPreference("followFacebook");
		if (IntentUtils.isTwitterInstalled() && Percentages.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
			facebookPreference.setIcon(IntentUtils.getAppIcon("com.facebook.katana"));
		}
		facebookPreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_foozer_link)));
				startActivity(facebookIntent);
				return true;
			}
		});

		String language = Locale.getDefault().getDisplayLanguage();
		String shortLanguageCode = Locale.getDefault().getLanguage();
		Preference langNotSupportedPref = findPreference("langNotSupported");
		// The title is formatted with the default locale's display name and its language code, for
		// example "German" and "de".
		langNotSupportedPref.setTitle(getString(R.string.pref_language_not_supported, language, shortLanguageCode));
		langNotSupportedPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				sendLanguageRequest();
				return true;
			}
		});
		// The not-supported entry is hidden when the default locale's language code equals any
		// entry of supportedLanguages; for example, "de" in that array removes it for German
		// devices.
		boolean supported = false;
		final String[] supportedLanguages = getResources().getStringArray(R.array.supportedLanguages);
		for (int i = 0; i < supportedLanguages.length; i++) {
			String currLanguage = supportedLanguages[i];
			if (Locale.getDefault().getLanguage().equals(currLanguage)) {
				supported = true;
				break;
			}
		}
		if (supported) {
			authorCategory.removePreference(langNotSupportedPref);
		}

		Preference version = findPreference("key_version");
		version.setTitle(FoozerApp.getVersionName());
		version.setSummary(getString(R.string.version_internal) + " " + FoozerApp.getVersionCode());

		this.getListView().setCacheColorHint(Color.TRANSPARENT);
		// Runs only when hasWriteStorage returns true; the directory of the album returned by
		// loadSelectedAlbum is then written back as the camera path.
		if (permissionHandler.hasWriteStorage(this)) {
			MediaTypes.getDefaultAlbumPath();
			Album2 selectedAlbum = albumManager.loadSelectedAlbum();
			settings.setCameraPath(selectedAlbum.getDir().getAbsolutePath());
		}

		PreferenceScreen advanced = (PreferenceScreen) findPreference("advancedScreen");
		cacheSizePreference = findPreference("cacheFolderSize");
		// Both tapping this entry and opening the advanced screen start a fresh scan. Returning
		// false leaves default handling in place, such as actually opening the screen.
		cacheSizePreference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				updateCacheSize(cacheSizePreference);
				return false;
			}
		});
		advanced.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				updateCacheSize(cacheSizePreference);
				return false;
			}
		});
		Preference clearCache = findPreference("clearCache");
		clearCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(final Preference preference) {
				clearCache();
				return false;
			}
		});
	}

	/**
	 * Precondition: albumManager.getPrimaryAlbum() is non-null. It is only called after that check
	 * in onCreate or after a chooser result.
	 */
	private void updateCameraPathSummary() {
		cameraPathInput.setSummary(albumManager.getPrimaryAlbum().getDir().getAbsolutePath());
		cameraPathChooser.setSummary(albumManager.getPrimaryAlbum().getDir().getAbsolutePath());
	}

	/**
	 * Runs on an AsyncTask thread and updates no summary afterwards. It clears both caches of the
	 * full loader, deletes albums.cache in the app cache dir, then deletes the direct children of
	 * ThumbnailManager.cacheDir, which arrives as files[0].
	 */
	protected void clearCache() {
		new AsyncTask<File, Void, Void>() {

			protected Void doInBackground(final File... files) {
				imageDisplay.getFullLoader().clearMemoryCache();
				imageDisplay.getFullLoader().clearDiskCache();
				File contentCacheFile = new File(FoozerApp.getInstance().getCacheDir().getAbsoluteFile() + File.separator
						+ "albums.cache");
				contentCacheFile.delete();
				// listFiles returns null when the directory is missing or is not a directory; then
				// nothing more is deleted. Subdirectories are not walked, and File.delete fails on
				// a non-empty one.
				File[] listFiles = files[0].listFiles();
				if (listFiles != null && listFiles.length > 0) {
					for (File currentFile : listFiles) {
						if (currentFile.exists()) {
							currentFile.delete();
						}
					}
				}
				return null;
			}
		}.execute(ThumbnailManager.cacheDir);
	}

	/**
	 * Shows the scanning text first, then counts the direct entries of ThumbnailManager.cacheDir
	 * in the background and sums their lengths. Running totals are posted to the summary through
	 * onProgressUpdate on the UI thread.
	 */
	protected void updateCacheSize(final Preference cacheSize) {
		new AsyncTask<File, Long, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				cacheSize.setSummary(getString(R.string.adv_cache_size_scanning));
				cacheSizeSummary = cacheSize.getSummary().toString();
			}

			protected Void doInBackground(final File... files) {
				long count = 0;
				long size = 0L;
				File[] listFiles = files[0].listFiles();
				if (listFiles != null && listFiles.length > 0) {
					for (int i = 0; i < listFiles.length; i++) {
						File currentFile = listFiles[i];
						count++;
						size = size + currentFile.length();
						// Throttles updates to indices 0, 10, 20 and so on. With 25 files,
						// progress is posted as 1, 11 and 21 files, and then as 25 twice by the
						// two final calls.
						if (i % 10 == 0) {
							publishProgress(count, size);
						}
					}
					publishProgress(count, size);
				}
				// Runs even for an empty or missing directory, so the summary always moves off the
				// scanning text, in that case showing 0 files and 0 bytes.
				publishProgress(count, size);
				return null;
			}

			@Override
			protected void onProgressUpdate(final Long... values) {
				// values[0] is the file count and values[1] the byte total, which formatFileSize
				// turns into readable text.
				String sizeStr = FileNames.formatFileSize(values[1]);
				cacheSize.setSummary(getString(R.string.adv_cache_size_summary, values[0], sizeStr));
				cacheSizeSummary = cacheSize.getSummary().toString();
			}

		}.execute(ThumbnailManager.cacheDir);
	}

	/**
	 * Adds one row per stored path: the title is the last path segment, and the summary is the
	 * full path, which the row's remove button later passes to unignoreAlbum.
	 */
	private void addIgnoredAlbums(final PreferenceScreen screen) {
		String[] ignoredAlbums = settings.getIgnored();
		for (String ignoredAlbum : ignoredAlbums) {
			IgnoredAlbumPreference ignoredAlbumPreference = new IgnoredAlbumPreference(screen, this);
			screen.addPreference(ignoredAlbumPreference);
			ignoredAlbumPreference.setTitle(new File(ignoredAlbum).getName());
			ignoredAlbumPreference.setSummary(ignoredAlbum);
		}
	}

	/**
	 * The body starts with two blank lines for the user's own text, followed by the technical-data
	 * heading, the device info and "app name: versionName - versionCode".
	 */
	private void sendContactMail() {
		String appInfo = getString(R.string.app_name) + ": " + FoozerApp.getVersionName() + " - "
				+ FoozerApp.getVersionCode();
		StringBuilder builder = new StringBuilder();
		builder.append("\n\n").append(getString(R.string.contact_technical_data));
		builder.append("\n").append(DeviceInfo.getDeviceInfo());
		builder.append("\n").append(appInfo);
		startActivity(IntentUtils.createEmailIntent(getString(R.string.contact_to), getString(R.string.contact_subject),
				builder.toString()));
	}

	private void sendLanguageRequest() {
		String language = Locale.getDefault().getDisplayLanguage();
		String shortLanguageCode = Locale.getDefault().getLanguage();
		String subject = getString(R.string.contact_subject_language, language, shortLanguageCode);
		startActivity(IntentUtils.createEmailIntent(getString(R.string.contact_to), subject, ""));
	}

	protected void shareApp() {
		// The same store index selects both the URL and the store name, so storeUrl and storeNames
		// must list stores in the same order.
		String storeUrl = getResources().getStringArray(R.array.storeUrl)[StoreInfo.getStoreIndex()];
		startActivity(IntentUtils.createShareTextIntent(
				getString(R.string.spread_text,
						getResources().getStringArray(R.array.storeNames)[StoreInfo.getStoreIndex()], storeUrl),
				getString(R.string.spread_subject), getString(R.string.title_spread_foozer)));
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Marks the result as RESULT_OK so the calling activity sees it after a configuration
		// change, then forwards the change to the application object.
		setResult(Activity.RESULT_OK);
		FoozerApp.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request codes other than 71 fall through and are ignored.
		switch (requestCode) {
		// result of the album chooser
		case 71:
			if (resultCode == Activity.RESULT_OK) {
				// The chosen path comes from the "album_path" extra. updateCameraPathSummary then
				// reads the primary album from albumManager, so that album must be non-null here.
				String albumPath = data.getStringExtra("album_path");
				settings.setCameraPath(albumPath);
				albumManager.setPrimaryAlbum(albumManager.findAlbumByName(albumPath));
				albumManager.resortAlbums();
				updateCameraPathSummary();
			}
			break;
		}
	}
}
