/*
 * Checks, under Robolectric, what the application's start leaves behind and how the app reacts
 * later. After a start, crash-report files past an age cutoff are gone once the main looper idles,
 * the crash reporter, component and Flurry key are set, and albums are scanned from external
 * storage. Low memory empties both image memory caches, a crash is reported through a
 * notification, and a rescan from the album list is logged as an analytics event. Every test works
 * on the one BaseApp instance, and injected reads its private fields by reflection, so a renamed
 * field fails at run time rather than at compile time.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.BaseApp;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.flurry.android.FlurryAgent;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, low memory, crash reports and usage events. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Read once for each test instance; every test and the injected helper work on this one
	 * application object.
	 */
	final BaseApp app = BaseApp.getInstance();

	/** A field BaseApp's injection filled. */
	Object injected(String name) throws Exception {
		// getDeclaredField finds only fields declared in BaseApp itself, not inherited ones; a
		// missing name throws NoSuchFieldException and fails the test.
		Field f = BaseApp.class.getDeclaredField(name);
		// Lets the read succeed whatever access modifier the field has.
		f.setAccessible(true);
		return f.get(app);
	}

	@Test
	public void startSetsUpAndScansAlbums() throws Exception {
		// The start posted the crash report cleanup; it runs when the main looper idles.
		File old = new File(app.getFilesDir(), "old.stacktrace");
		File recent = new File(app.getFilesDir(), "recent.stacktrace");
		// createNewFile returns false when the file already exists, so a leftover of either name
		// in the files dir fails the test here.
		assertTrue(old.createNewFile() && recent.createNewFile());
		// Two hours back: the old file must fall past the cleanup's age cutoff while the one just
		// made stays inside it, which pins the cutoff between zero and two hours.
		old.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		// Runs what the start posted to the main looper, the cleanup among it.
		ShadowLooper.idleMainLooper();
		assertFalse(old.exists());
		assertTrue(recent.exists());

		assertNotNull(ACRA.getErrorReporter());
		assertNotNull(app.getComponent());
		assertEquals(app.getString(R.string.flurry_code), FlurryAgent.getApiKey());
		// Keyed by folder: the app keeps the storage volumes it found for the process, and under
		// Robolectric an earlier test's storage folder is another folder.
		Map<String, String> counts = new HashMap<>();
		// Each album's folder path maps to a "photos/videos" string, e.g. two photos and no videos
		// give "2/0".
		for (Album2 album : ((AlbumManager) injected("albumManager")).getAlbums()) {
			counts.put(album.getDir().getPath(), album.getPhotoCount() + "/" + album.getVideoCount());
		}
		// Resolved here, not cached, because the storage folder can differ from one test to the
		// next.
		File storage = Environment.getExternalStorageDirectory();
		assertEquals("2/0", counts.get(new File(storage, "DCIM/Camera").getPath()));
		assertEquals("1/0", counts.get(new File(storage, "Pictures/Holidays").getPath()));
	}

	@Test
	public void lowMemoryReleasesImageCaches() throws Exception {
		// The thumbnail and full-size loaders both hang off one ImageDisplay; the same 4x4 bitmap
		// goes into each cache.
		ImageDisplay display = (ImageDisplay) injected("imageDisplay");
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		display.getThumbLoader().getMemoryCache().put("file:///a.jpg_4x4", bitmap);
		display.getFullLoader().getMemoryCache().put("file:///b.jpg_4x4", bitmap);
		// The caches must be cleared outright, not just trimmed: the checks below require that no
		// key is left.
		app.onLowMemory();
		assertTrue(display.getThumbLoader().getMemoryCache().keys().isEmpty());
		assertTrue(display.getFullLoader().getMemoryCache().keys().isEmpty());
	}

	@Test
	public void crashIsReportedByNotification() {
		// NOTIFICATION mode makes a crash show up as a status bar notification.
		assertEquals(ReportingInteractionMode.NOTIFICATION, ACRA.getConfig().mode());
		// The idle lets whatever the report posted to the main looper run before the notification
		// is looked up.
		ACRA.getErrorReporter().handleException(new IllegalStateException("crash"));
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) needs at least one notification; an empty list throws IndexOutOfBoundsException.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.crash_notif_ticker_text), notification.tickerText.toString());
		assertEquals(app.getString(R.string.crash_notif_title), shadowOf(notification).getContentTitle());
		assertEquals(app.getString(R.string.crash_notif_text), shadowOf(notification).getContentText());
		// Only the configured resource id is checked; no dialog is opened here.
		assertEquals(R.string.crash_dialog_text, ACRA.getConfig().resDialogText());
	}

	@Test
	public void rescanFromAlbumListIsLogged() throws Exception {
		// The idle lets work posted during startup run, and the reset afterwards drops any events
		// it logged, so only the rescan's event is looked at.
		Activity activity = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		FlurryAgent.reset();
		shadowOf(activity).clickMenuItem(R.id.menu_item_rescan);
		List<FlurryAgent.Event> events = FlurryAgent.getEvents();
		// Each event is handed over on its own thread.
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			Thread.sleep(50);
			events = FlurryAgent.getEvents();
		}
		assertEquals("rescan", events.get(0).name);
		// The "from" parameter holds the simple class name of the activity the rescan came from.
		assertEquals("AlbumBrowserActivity", events.get(0).params.get("from"));
	}
}
