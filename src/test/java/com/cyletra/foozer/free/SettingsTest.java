/*
 * Robolectric tests that drive the settings screen (CorePreferences) and the about screen. open()
 * builds the preference activity and runs its pending main-looper work, and click() presses one
 * entry by key and returns the intent it started. The tests check those intents, the values stored
 * through SharedPrefsSettings, and the app's AlbumManager, which field() reads from BaseApp by
 * reflection. Several tests need an album at Pictures/Holidays under external storage that the
 * album manager already knows.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.BaseApp;
import com.cyletra.common.activity.LibraryActivity;
import com.cyletra.foozer.free.activities.AboutActivity;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.activities.CameraAlbumChooserActivity;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.preferences.CorePreferences;
import com.cyletra.foozer.free.settings.SharedPrefsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings and about screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Reads a field by reflection, private ones included; type must be the class that declares the
	 * field because getDeclaredField does not search superclasses, and owner may be null only for
	 * a static field.
	 */
	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static PreferenceActivity open() {
		// setup() runs the activity through create, start and resume; idling the main looper
		// afterwards runs whatever the screen posted while starting, so the preferences are
		// complete before a test reads them.
		PreferenceActivity settings = Robolectric.buildActivity(CorePreferences.class).setup().get();
		ShadowLooper.idleMainLooper();
		return settings;
	}

	/** Clicks the entry and returns the intent it started. */
	static Intent click(PreferenceActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		ShadowLooper.idleMainLooper();
		// An intent started from the activity is recorded on the activity's shadow, one started
		// from the application context on the application's shadow; each getNextStartedActivity
		// consumes what it returns, so repeated clicks each get their own intent, and null means
		// nothing was started.
		Intent started = shadowOf(settings).getNextStartedActivity();
		return started != null ? started : shadowOf(settings.getApplication()).getNextStartedActivity();
	}

	static Intent chosen(Intent chooser) {
		// The share and mail entries start a chooser that wraps the real intent in EXTRA_INTENT;
		// this unwraps it.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void entriesStartTheirIntents() {
		// Set before open() so the screen is built under this locale; the subject check at the end
		// looks for its code "de".
		Locale.setDefault(Locale.GERMAN); // not supported, so the language entry shows
		PreferenceActivity settings = open();
		assertEquals("1.0.0.0", settings.findPreference("key_version").getTitle());
		assertTrue(chosen(click(settings, "spread")).getStringExtra(Intent.EXTRA_TEXT).contains("Google Play"));
		assertEquals("market", click(settings, "key_rate_app").getData().getScheme());
		assertEquals(settings.getString(R.string.twitter_limon_solutions_link), click(settings, "followTwitter").getDataString());
		assertEquals(settings.getString(R.string.facebook_foozer_link), click(settings, "followFacebook").getDataString());
		String[] to = {settings.getString(R.string.contact_to)};
		// The contact mail goes to exactly the one address in R.string.contact_to.
		assertArrayEquals(to, chosen(click(settings, "sndContact")).getStringArrayExtra(Intent.EXTRA_EMAIL));
		Intent language = chosen(click(settings, "langNotSupported"));
		assertArrayEquals(to, language.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(language.getStringExtra(Intent.EXTRA_SUBJECT).contains("de"));
	}

	@Test
	public void switchesAndCameraPath() throws Exception {
		PreferenceActivity settings = open();
		// One click on the hide entry must store true, which a new SharedPrefsSettings reads back;
		// the entry is therefore expected to start unchecked.
		click(settings, "album.hide");
		assertTrue(new SharedPrefsSettings().isAlbumHidden());

		File holidays = new File(Environment.getExternalStorageDirectory(), "Pictures/Holidays");
		// The private text input's change listener is called directly, skipping its dialog: it
		// returns false and shows the error toast for a folder that doesn't exist (Holidays/gone),
		// and true, storing the path, for an existing one.
		Preference typed = (Preference) field(CorePreferences.class, settings, "cameraPathInput");
		assertFalse(typed.getOnPreferenceChangeListener().onPreferenceChange(typed, holidays.getPath() + "/gone"));
		assertEquals(settings.getString(R.string.err_no_camerapath), ShadowToast.getTextOfLatestToast());
		assertTrue(typed.getOnPreferenceChangeListener().onPreferenceChange(typed, holidays.getPath()));
		assertEquals(holidays.getPath(), new SharedPrefsSettings().getCameraPath());

		Intent chooser = click(settings, "camera.path.chooser");
		assertEquals(CameraAlbumChooserActivity.class.getName(), chooser.getComponent().getClassName());
		String camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").getPath();
		// Delivers a result to the screen as if the album chooser had returned DCIM/Camera in its
		// "album_path" extra; the screen must store that path and show it as the chooser entry's
		// summary.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("album_path", camera));
		assertEquals(camera, new SharedPrefsSettings().getCameraPath());
		assertEquals(camera, settings.findPreference("camera.path.chooser").getSummary());
		AlbumManager albums = (AlbumManager) field(BaseApp.class, BaseApp.getInstance(), "albumManager");
		assertEquals("Holidays", albums.findAlbumByName(holidays.getPath()).getName()); // no longer the camera album
	}

	@Test
	public void ignoredAlbumIsListedAndUnignored() throws Exception {
		AlbumManager albums = (AlbumManager) field(BaseApp.class, BaseApp.getInstance(), "albumManager");
		File holidays = new File(Environment.getExternalStorageDirectory(), "Pictures/Holidays");
		// The album is ignored before open() so that the ignored list is built with it in it.
		albums.ignoreAlbum(albums.findAlbumByName(holidays.getPath()));
		PreferenceActivity settings = open();
		PreferenceGroup ignored = (PreferenceGroup) settings.findPreference("ignoredScreen");
		assertEquals(1, ignored.getPreferenceCount());
		Preference row = ignored.getPreference(0);
		assertEquals("Holidays", row.getTitle());

		// getView with a fresh LinearLayout as parent makes the row's view so its remove button
		// can be clicked; removing must drop the row, the stored ignore list and the album
		// manager's ignore state together.
		row.getView(null, new LinearLayout(settings)).findViewById(R.id.btnRemoveIgnored).performClick();
		assertEquals(0, ignored.getPreferenceCount());
		assertEquals(0, new SharedPrefsSettings().getIgnored().length);
		assertFalse(albums.isIgnored(holidays));
	}

	@Test
	public void cacheSizeAndClearCache() throws Exception {
		// 2048 bytes in one file should show as "1 files, 2 Kb" (2048 / 1024 = 2), which holds
		// only if the cache folder has no other files.
		File thumb = new File(ThumbnailManager.cacheDir, "thumb.jpg");
		try (FileOutputStream out = new FileOutputStream(thumb)) {
			out.write(new byte[2048]);
		}
		PreferenceActivity settings = open();
		// The summary is expected to be filled in only once the entry is clicked.
		click(settings, "cacheFolderSize");
		assertEquals("1 files, 2 Kb", settings.findPreference("cacheFolderSize").getSummary());
		click(settings, "clearCache");
		assertFalse(thumb.exists());
	}

	/** Every screen's menu has the settings and about entries. */
	@Test
	public void menuEntriesOpenSettingsAndAbout() {
		Activity list = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
		// Menu items are clicked by the ids LibraryActivity defines, and each must start its
		// screen's activity.
		shadowOf(list).clickMenuItem(LibraryActivity.MENU_SETTINGS);
		assertEquals(CorePreferences.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		shadowOf(list).clickMenuItem(LibraryActivity.MENU_ABOUT);
		assertEquals(AboutActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutNamesStoreRotatesAndCloses() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.txtIntroduction)).getText().toString().contains("Google Play"));
		TextSwitcher translators = (TextSwitcher) about.findViewById(R.id.translatorSwitcher);
		TextView shown = (TextView) translators.getCurrentView();
		assertEquals(about.getResources().getStringArray(R.array.translators)[0], shown.getText());
		// Advancing the main looper by 2.5 s must make the switcher show its other view, so the
		// names rotate at least that often.
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(translators.getCurrentView() != shown);
		about.findViewById(R.id.btnClose).performClick();
		assertTrue(about.isFinishing());

		// translators keeps the switcher of the instance that recreate() destroys; the recreated
		// activity has its own, so this checks that the old one stops.
		ActivityController<AboutActivity> rotated = Robolectric.buildActivity(AboutActivity.class).setup();
		translators = (TextSwitcher) rotated.get().findViewById(R.id.translatorSwitcher);
		rotated.recreate(); // the old screen is destroyed without finishing: its names stop rotating
		shown = (TextView) translators.getCurrentView();
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertSame(shown, translators.getCurrentView());
	}
}
