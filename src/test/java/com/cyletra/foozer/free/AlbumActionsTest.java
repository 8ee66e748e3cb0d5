/*
 * Drives the album browser under Robolectric, together with the album chooser, the rename and
 * new-album dialogs and the album viewer, and checks the row popup's actions, row swipes, content
 * picking, NFC tag intents and the chooser's results. Each check starts an activity with an intent
 * through start, then acts through tap, choose, swipe and confirm, which run the main looper after
 * each step so that posted work finishes. Results are read from started intents, broadcasts,
 * toasts, files under external storage, MediaStore image rows and the default preferences. The
 * checks expect Pictures/Holidays with an indexed beach.jpg, and a DCIM/Camera album, to be
 * present at start. The volumes set in StorageLocatorImpl's statics are the only state cleared
 * after each check.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.activities.AlbumChooserActivity;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.CameraAlbumChooserActivity;
import com.cyletra.foozer.free.activities.CameraControllerActivity;
import com.cyletra.foozer.free.activities.CreateAlbumDialog;
import com.cyletra.foozer.free.activities.RenameAlbumDialog;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.storage.StorageLocatorImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album list's row actions, swipe, pick, NFC tag and the album chooser. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActionsTest {

	/**
	 * Resolves a path against the external storage root, so dir("Pictures/Holidays") gives
	 * <root>/Pictures/Holidays and dir("") gives the root itself, which serves both as a volume
	 * path and as the base for the outside-storage check.
	 */
	static File dir(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * The last activity started by start; tap, swipe, names and the started-intent checks all read
	 * this field, so a second start leaves the earlier activity out of reach.
	 */
	AlbumBrowserActivity activity;
	File holidays;

	@Before
	public void samples() {
		holidays = dir("Pictures/Holidays");
	}

	/** StorageLocatorImpl keeps the detected volumes in statics: a test that sets them (as a second volume) is forgotten. */
	@After
	public void forgetVolumes() {
		ReflectionHelpers.setStaticField(StorageLocatorImpl.class, "volumeTypes", null);
	}

	/** Host part: the device's volumes (types "int"/"ext", labelled by type), as StorageLocatorImpl detects them. */
	static void volumes(String[] types, File... paths) {
		ReflectionHelpers.setStaticField(StorageLocatorImpl.class, "volumeTypes", types);
		ReflectionHelpers.setStaticField(StorageLocatorImpl.class, "volumeLabels", types);
		ReflectionHelpers.setStaticField(StorageLocatorImpl.class, "volumePaths",
				Arrays.stream(paths).map(File::getPath).toArray(String[]::new));
	}

	/**
	 * setup() takes the activity through create, start, post-create and resume; the idle then runs
	 * whatever those steps posted before any check reads the list.
	 */
	AlbumBrowserActivity start(Intent intent) {
		activity = Robolectric.buildActivity(AlbumBrowserActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Taps the album's row in the main list. */
	void tap(int listId, File dir) {
		// Matches on Album2.getDir with File.equals, which compares path strings, and clicks every
		// match; when no album matches, nothing is clicked and no popup opens.
		ListView list = activity.findViewById(listId);
		AlbumBrowserAdapter adapter = (AlbumBrowserAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).getDir().equals(dir))
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
		ShadowLooper.idleMainLooper();
	}

	/** Clicks popup item number n (counted from 1, after the arrow). */
	void choose(int n) {
		item(n).performClick();
		ShadowLooper.idleMainLooper();
	}

	static View item(int n) {
		// The popup's content is a scroll view whose first child holds the entries; child 0 is the
		// arrow, so n = 1 is the first entry. In these checks 1 is shoot, 2 open, 3 pin/unpin, 4
		// rename, 5 hide/unhide, 7 delete, 8 move, 9 shortcut and 10 ignore.
		ViewGroup scroll = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((ViewGroup) scroll.getChildAt(0)).getChildAt(n);
	}

	/** The rows of the list: album names. */
	static List<String> names(int listId, AlbumBrowserActivity activity) {
		return names((ListView) activity.findViewById(listId));
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list that has no adapter yet, such as an empty pinned row, gives an empty list instead
		// of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			names.add(((Album2) adapter.getItem(i)).getName());
		return names;
	}

	static int imageRows(File file) {
		// Counts MediaStore image rows whose DATA column equals the absolute path: 1 means the
		// file is indexed, 0 means its row is gone. The try-with-resources closes the cursor.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
			return c.getCount();
		}
	}

	static SharedPreferences prefs() {
		// Tests write use.sound, album.hide and read ignored here; commit() is used so a change is
		// on disk before the next step acts on it.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void confirm() {
		// Clicks the positive button of the most recent alert dialog, then idles so the confirmed
		// delete, ignore or move has finished before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Shoot (on a device with a camera), open and shortcut; the camera album offers no rename, hide, delete or ignore. */
	@Test
	public void shootOpenAndShortcutFromPopup() {
		// Turns the camera feature on, because the shoot entry depends on it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, dir("DCIM/Camera"));
		// On the camera album, entries 4, 5, 7 and 10 (rename, hide, delete, ignore) must be
		// hidden.
		for (int n : new int[]{4, 5, 7, 10})
			assertEquals(View.GONE, item(n).getVisibility());
		tap(R.id.album_viewer_list, holidays);
		// On an ordinary album every entry except 6 and 8 is checked; 8, the move, shows only once
		// a second volume exists.
		for (int n : new int[]{1, 2, 3, 4, 5, 7, 9, 10})
			assertEquals(View.VISIBLE, item(n).getVisibility());
		choose(1);
		// getNextStartedActivity removes the intent it returns, so each later call sees only what
		// was started after it.
		Intent shoot = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraControllerActivity.class.getName(), shoot.getComponent().getClassName());
		assertEquals(holidays.getPath(), shoot.getStringExtra("ALBUM_PATH"));
		// Each action taps the row again to open a fresh popup before choosing.
		tap(R.id.album_viewer_list, holidays);
		choose(2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(holidays.getPath(), open.getStringExtra("ALBUM_PATH"));
		tap(R.id.album_viewer_list, holidays);
		choose(9);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Takes the last broadcast, since others may have been sent before it.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		// The shortcut's name is the folder's last path segment.
		assertEquals("Holidays", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(holidays.getPath(), ((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("ALBUM_PATH"));
	}

	/** Pin moves the album to its own row, unpin (from that row) back; a sound each time only while sound is on. */
	@Test
	public void pinAndUnpinWithSound() {
		// A one-element array, because the lambda can only capture an effectively final local; the
		// listener runs once for each MediaPlayer that is created, so the count equals the number
		// of sounds played.
		int[] players = {0};
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, holidays);
		choose(3);
		assertEquals(Arrays.asList("Holidays"), names(R.id.pinned_album_holder, activity));
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
		assertEquals(1, players[0]);
		// The unpin has to come from the pinned row, where the album now is.
		tap(R.id.pinned_album_holder, holidays);
		choose(3);
		assertEquals(0, names(R.id.pinned_album_holder, activity).size());
		assertTrue(names(R.id.album_viewer_list, activity).contains("Holidays"));
		assertEquals(2, players[0]);
		// With sound off, the third pin still moves the album but creates no player, so the count
		// stays at 2.
		prefs().edit().putBoolean("use.sound", false).commit();
		tap(R.id.album_viewer_list, holidays);
		choose(3);
		assertEquals(Arrays.asList("Holidays"), names(R.id.pinned_album_holder, activity));
		assertEquals(2, players[0]);
	}

	/** Pinning while a search filters the list keeps the albums the search left out. */
	@Test
	public void pinWhileSearchingKeepsTheOtherAlbums() {
		ShadowLooper.idleMainLooper(); // the app start's scan is over
		// The query "holi" matches "Holidays" even though the case differs, and leaves Camera out
		// of the list.
		start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "holi"));
		assertEquals(Arrays.asList("Holidays"), names(R.id.album_viewer_list, activity));
		tap(R.id.album_viewer_list, holidays);
		choose(3);
		// Leaving the search shows the full list again: Camera is back and Holidays stays pinned,
		// so the pin did not drop the albums the filter had hidden.
		activity.onBackPressed();
		assertEquals(Arrays.asList("Camera"), names(R.id.album_viewer_list, activity));
		assertEquals(Arrays.asList("Holidays"), names(R.id.pinned_album_holder, activity));
	}

	void rename(String name) {
		tap(R.id.album_viewer_list, holidays);
		choose(4);
		// Entry 4 starts RenameAlbumDialog for a result; the dialog is then built from that exact
		// intent, so it sees the album's path extra.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		RenameAlbumDialog dialog = Robolectric.buildActivity(RenameAlbumDialog.class, asked.intent).setup().get();
		// The change button starts out disabled, before any name is typed.
		assertFalse(dialog.findViewById(R.id.btnChangeName).isEnabled());
		((EditText) dialog.findViewById(R.id.txtDialogAlbumName)).setText(name);
		dialog.findViewById(R.id.btnChangeName).performClick();
		// Feeds the dialog's result back to the browser's onActivityResult; the idle lets the
		// rename that this queues run to the end.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Renames the folder and its media rows; a name another album has is refused, naming that name. */
	@Test
	public void renameThroughDialog() {
		// Creates a second album named Beach so that the first rename collides with it.
		dir("Pictures/Beach").mkdirs();
		start(new Intent(Intent.ACTION_MAIN));
		rename("Beach");
		assertEquals("An album named Beach already exists", ShadowToast.getTextOfLatestToast());
		// A refused rename leaves the folder where it was.
		assertTrue(holidays.exists());
		rename("Summer");
		assertFalse(holidays.exists());
		assertTrue(new File(dir("Pictures/Summer"), "beach.jpg").exists());
		// The file's MediaStore row now points at its new path.
		assertEquals(1, imageRows(new File(dir("Pictures/Summer"), "beach.jpg")));
		assertTrue(names(R.id.album_viewer_list, activity).contains("Summer"));
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
	}

	/** Hide writes .nomedia and drops the media rows; the album leaves the list; unhide brings both back. */
	@Test
	public void hideAndUnhide() {
		start(new Intent(Intent.ACTION_MAIN));
		File beach = new File(holidays, "beach.jpg");
		tap(R.id.album_viewer_list, holidays);
		choose(5);
		assertTrue(new File(holidays, ".nomedia").exists());
		// The .nomedia file goes with removing the album's rows from MediaStore.
		assertEquals(0, imageRows(beach));
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
		// album.hide is turned on before the album is tapped again, and the idle lets the app
		// react to the change before the tap looks for the Holidays row.
		prefs().edit().putBoolean("album.hide", true).commit();
		ShadowLooper.idleMainLooper();
		tap(R.id.album_viewer_list, holidays);
		choose(5);
		assertFalse(new File(holidays, ".nomedia").exists());
		assertEquals(1, imageRows(beach));
	}

	@Test
	public void deleteAfterConfirm() {
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, holidays);
		choose(7);
		confirm();
		assertFalse(holidays.exists());
		// Deleting also removes the media rows of the files that were in the folder.
		assertEquals(0, imageRows(new File(holidays, "beach.jpg")));
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
	}

	@Test
	public void ignoreAfterConfirm() {
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, holidays);
		choose(10);
		confirm();
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
		// Ignored albums are kept as one preference string that holds their absolute paths.
		assertTrue(prefs().getString("ignored", "").contains(holidays.getAbsolutePath()));
		// A rescan must keep the ignored album out of the list.
		shadowOf(activity).clickMenuItem(R.id.menu_item_rescan);
		ShadowLooper.idleMainLooper();
		assertFalse(names(R.id.album_viewer_list, activity).contains("Holidays"));
	}

	/** Move is offered only with a second volume; it moves the album there after the confirm. */
	@Test
	public void moveToOtherVolume() {
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, holidays);
		// With only the default storage there is no target volume, so entry 8 is hidden.
		assertEquals(View.GONE, item(8).getVisibility());
		File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard2");
		sd.mkdirs();
		// The storage root becomes the "int" volume and the cache-dir folder becomes the "ext"
		// one; Holidays sits on the first.
		volumes(new String[]{"int", "ext"}, dir(""), sd);
		tap(R.id.album_viewer_list, holidays);
		assertEquals(View.VISIBLE, item(8).getVisibility());
		choose(8);
		confirm();
		// The album keeps its relative path, Pictures/Holidays, under the other volume's root, and
		// its file is indexed there.
		assertEquals(1, imageRows(new File(sd, "Pictures/Holidays/beach.jpg")));
		assertTrue(new File(sd, "Pictures/Holidays/beach.jpg").exists());
		assertFalse(holidays.exists());
	}

	/** The move's question names the volume the album goes to: the internal one for an album on the card. */
	@Test
	public void moveQuestionNamesTheOtherVolume() {
		start(new Intent(Intent.ACTION_MAIN));
		// volumes are told apart by size: an internal volume not mounted has none, so Holidays is on the card
		volumes(new String[]{"int", "ext"}, new File(RuntimeEnvironment.getApplication().getCacheDir(), "internal"), dir(""));
		tap(R.id.album_viewer_list, holidays);
		choose(8);
		// The label shown is "int" because volumes() uses the type array as labels as well.
		assertEquals("Move the album Holidays to int?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A move to a volume whose album already holds a file of that name overwrites neither: the source keeps it and says so. */
	@Test
	public void moveToOtherVolumeKeepsBothFilesOfOneName() throws Exception {
		// Places a 3-byte beach.jpg at the exact spot the moved file would go.
		File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
		File there = new File(sd, "Pictures/Holidays/beach.jpg");
		there.getParentFile().mkdirs();
		Files.write(there.toPath(), new byte[]{1, 2, 3});
		start(new Intent(Intent.ACTION_MAIN));
		volumes(new String[]{"int", "ext"}, dir(""), sd);
		tap(R.id.album_viewer_list, holidays);
		choose(8);
		confirm();
		// Still 3 bytes, so the destination file was not overwritten.
		assertEquals(3, there.length());
		assertTrue(new File(holidays, "beach.jpg").exists());
		assertEquals("Not all files could be moved", ShadowToast.getTextOfLatestToast());
	}

	/** A swipe right on a row starts the camera for that album (photo), a swipe left for video. */
	@Test
	public void swipeStartsCamera() {
		int[] players = {0};
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
		start(new Intent(Intent.ACTION_MAIN));
		// dx = 1 is a right swipe and must play one sound and start photo mode; dx = -1 then plays
		// the second sound and sets VIDEO_MODE.
		for (int dx : new int[]{1, -1}) {
			swipe(holidays, dx);
			assertEquals(dx > 0 ? 1 : 2, players[0]);
			Intent shoot = shadowOf(activity).getNextStartedActivity();
			assertEquals(CameraControllerActivity.class.getName(), shoot.getComponent().getClassName());
			assertEquals(holidays.getPath(), shoot.getStringExtra("ALBUM_PATH"));
			assertEquals(dx < 0, shoot.getBooleanExtra("VIDEO_MODE", false));
		}
		// with no camera album yet, the camera album chooser comes first; its choice starts the camera
		ReflectionHelpers.setField(CameraTest.albums(), "primaryAlbum", null);
		swipe(holidays, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraAlbumChooserActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser's result gives the camera album under the album_path extra.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("album_path", dir("DCIM/Camera").getPath()));
		assertEquals(CameraControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	void swipe(File dir, int direction) {
		ListView list = activity.findViewById(R.id.album_viewer_list);
		// Uses the album's position in the names as the child index, which holds only while the
		// list is scrolled to its top.
		View row = list.getChildAt(names(R.id.album_viewer_list, activity).indexOf(dir.getName()));
		// Starts at the middle of the row and moves half the list's width: with a 480-pixel list,
		// from x = 240 to 480 for a right swipe or 0 for a left one.
		float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, to = x + direction * list.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down, move and up are 50 ms apart, all at the row's vertical centre.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
		// Moves the looper clock forward 300 ms so that work the swipe posts with a delay also
		// runs.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** Picking content goes through the album (here the pinned one), in chooser mode, and returns the item's uri. */
	@Test
	public void pickContentReturnsItemUri() {
		start(new Intent(Intent.ACTION_MAIN));
		tap(R.id.album_viewer_list, holidays);
		// Pins Holidays first, so the GET_CONTENT screen shows it in the pinned row.
		choose(3);
		// A second start replaces the activity field; the tap below goes to the picking screen.
		start(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
		tap(R.id.pinned_album_holder, holidays);
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		// The viewer is built from the intent the browser started for a result, so it runs in that
		// picking mode.
		AlbumViewerActivity viewer = Robolectric.buildActivity(AlbumViewerActivity.class, asked.intent).setup().get();
		ShadowLooper.idleMainLooper();
		GridView grid = viewer.findViewById(R.id.albumImageGrid);
		// Taps the first cell; the uri check below expects this to be beach.jpg.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The viewer finishes itself straight after a pick.
		assertTrue(viewer.isFinishing());
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The browser passes the picked item on as a content uri with the item's MediaStore _id.
		assertEquals(imageUri(new File(holidays, "beach.jpg")), shadowOf(activity).getResultIntent().getData());
		assertTrue(activity.isFinishing());
	}

	static Uri imageUri(File file) {
		// Expects the row to exist; the uri is the image collection's uri with the row's _id
		// appended.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
			c.moveToFirst();
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id")));
		}
	}

	/** An NDEF_DISCOVERED intent for a tag holding one text record. */
	static Intent tagIntent(String text) {
		// One text record with language "en"; the Bundle gives the mock tag the NDEF extras of a
		// read-only type 2 tag with a 256-byte maximum.
		NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", text));
		Bundle ndef = new Bundle();
		ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
		ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
		ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
		ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		Tag tag = Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0);
		// The text/plain type and the message array are what an ACTION_NDEF_DISCOVERED for a text
		// record carries.
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain")
				.putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
	}

	/** A tag names an album (listed, by name, or a new path under storage); a path outside storage, or another text, starts nothing. */
	@Test
	public void nfcTagShootsOnAlbum() {
		// The text has the form SHOOT_ON_ALBUM:PHOTO: followed by a path, a name or a relative
		// path.
		start(tagIntent("SHOOT_ON_ALBUM:PHOTO:" + holidays.getPath()));
		assertEquals(holidays.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_PATH"));
		// A bare name resolves under Pictures, and the folder is created before the camera is
		// started.
		start(tagIntent("SHOOT_ON_ALBUM:PHOTO:Trip"));
		assertEquals(dir("Pictures/Trip").getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_PATH"));
		assertTrue(dir("Pictures/Trip").isDirectory());
		// A name with a slash resolves against the storage root, not under Pictures.
		start(tagIntent("SHOOT_ON_ALBUM:PHOTO:Tags/Party"));
		assertEquals(dir("Tags/Party").getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_PATH"));
		assertTrue(dir("Tags/Party").isDirectory());
		// "../Outside" would resolve to a folder beside the storage root, so nothing is started
		// and no folder is made there.
		start(tagIntent("SHOOT_ON_ALBUM:PHOTO:../Outside"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(dir("").getParentFile(), "Outside").exists());
		// Text in any other format starts nothing.
		start(tagIntent("Hello from a museum tag"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a blank tag (NDEF formatted, no message yet), as the tech filter delivers it
		Bundle blank = new Bundle();
		blank.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 256);
		blank.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
		blank.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
		// ACTION_TECH_DISCOVERED with a tag but no NDEF messages extra must start nothing.
		start(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG,
				Tag.createMockTag(new byte[]{1}, new int[]{TagTechnology.NDEF}, new Bundle[]{blank}, 0)));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** The last album tag shoots video into the camera album. */
	@Test
	public void nfcTagShootsVideoOnLastAlbum() {
		start(tagIntent("SHOOT_ON_LAST_ALBUM:VIDEO"));
		Intent shoot = shadowOf(activity).getNextStartedActivity();
		// The last-album tag uses the CAMERA_SHOOT action and no album path, unlike the album
		// shortcut's CAMERA_ALBUM_SHOOT.
		assertEquals("CAMERA_SHOOT", shoot.getAction());
		assertTrue(shoot.getBooleanExtra("VIDEO_MODE", false));
	}

	/** The chooser returns the tapped album's path, or the album the new-album dialog made. */
	@Test
	public void chooserReturnsAlbum() {
		AlbumChooserActivity chooser = Robolectric.buildActivity(AlbumChooserActivity.class, new Intent()).setup().get();
		ListView list = chooser.findViewById(R.id.listAlbum);
		int at = names(list).indexOf("Holidays");
		list.performItemClick(list.getChildAt(at), at, at);
		// getAlbumPath reads the path from the chooser's result intent.
		assertEquals(holidays.getPath(), AlbumChooserActivity.getAlbumPath(shadowOf(chooser).getResultIntent()));

		// A fresh chooser, because the first one has already set its result.
		chooser = Robolectric.buildActivity(AlbumChooserActivity.class, new Intent()).setup().get();
		chooser.findViewById(R.id.btnNewAlbum).performClick();
		// The new-album button starts CreateAlbumDialog for a result; its reply is fed back
		// through receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(chooser).getNextStartedActivityForResult();
		Activity dialog = Robolectric.buildActivity(CreateAlbumDialog.class, asked.intent).setup().get();
		((EditText) dialog.findViewById(R.id.txtDialogAlbumName)).setText("Trip");
		dialog.findViewById(R.id.btnChangeName).performClick();
		shadowOf(chooser).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		// "Trip" becomes Pictures/Trip, created on disk, and the chooser returns that path and
		// finishes.
		assertEquals(dir("Pictures/Trip").getPath(), AlbumChooserActivity.getAlbumPath(shadowOf(chooser).getResultIntent()));
		assertTrue(dir("Pictures/Trip").isDirectory());
		assertTrue(chooser.isFinishing());
	}

	/** From a launcher's create-shortcut, the chosen album gives a shortcut intent that shoots into it. */
	@Test
	public void chooserCreatesShortcut() {
		AlbumChooserActivity chooser = Robolectric.buildActivity(AlbumChooserActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
		ListView list = chooser.findViewById(R.id.listAlbum);
		int at = names(list).indexOf("Holidays");
		list.performItemClick(list.getChildAt(at), at, at);
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals("Holidays", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The chooser builds the same kind of shortcut intent as the popup's shortcut entry:
		// action CAMERA_ALBUM_SHOOT with the album's ALBUM_PATH.
		Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("CAMERA_ALBUM_SHOOT", shortcut.getAction());
		assertEquals(holidays.getPath(), shortcut.getStringExtra("ALBUM_PATH"));
	}
}
