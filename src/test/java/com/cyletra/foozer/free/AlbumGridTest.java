/*
 * Robolectric tests drive AlbumViewerActivity through its grid, menus, dialogs and activity
 * results, then check the files on external storage, the media store rows and the action bar
 * subtitle. The start layout has DCIM/Camera with IMG_1.jpg and IMG_2.jpg and Pictures/Holidays
 * with beach.jpg, as the asserted counts and listings show. The helpers resolve storage paths,
 * write unscanned JPEGs, open the grid for a folder once the main looper is idle, poll for decoded
 * thumbnails and look up media store rows by file path. AlbumListTest reuses loaded, and these
 * tests use PhotoViewerTest's touch and tap helpers.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteFullException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.activities.AlbumChooserActivity;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.CameraControllerActivity;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ImageItem;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.util.Percentages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import standin.media.MediaProviderStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The album grid (AlbumViewerActivity). */
@RunWith(RobolectricTestRunner.class)
public class AlbumGridTest {

	/**
	 * Resolves a path relative to the external storage root without creating anything; tests use
	 * it for expected files and for the absolute paths put in extras.
	 */
	static File dir(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A small JPEG written to the storage path, not scanned. */
	static File picture(String path) throws Exception {
		File file = dir(path);
		// ImageIO.write does not make folders, so the parent chain is made first; since nothing
		// scans the file, the media store has no row for it.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	static AlbumViewerActivity open(String path) {
		ShadowLooper.idleMainLooper(); // the app start's scan is over
		// The album is handed over as an absolute folder path in the ALBUM_PATH extra.
		Intent intent = new Intent().putExtra("ALBUM_PATH", dir(path).getAbsolutePath());
		AlbumViewerActivity activity = Robolectric.buildActivity(AlbumViewerActivity.class, intent).setup().get();
		// setup() runs create through resume; idling again lets work posted during those steps,
		// such as filling the grid, run before the caller looks.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Waits for the image loader's threads to put a decoded bitmap in the view. */
	static boolean loaded(ImageView view) throws InterruptedException {
		// Polls at most 100 times with 50 ms sleeps, about 5 seconds; each round idles the main
		// looper so results posted from loader threads reach the view, and false means it timed
		// out.
		for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return view.getDrawable() instanceof BitmapDrawable;
	}

	static long dateTaken(File file) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATE_TAKEN}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
			// Returns -1 when the store has no row for that exact path, which tests read as the
			// file having left the media store.
			return c.moveToFirst() ? c.getLong(0) : -1;
		}
	}

	static Uri mediaUri(File file) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
			// The row's _ID is appended to the images content URI to form the URI a share intent
			// carries.
			c.moveToFirst();
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
		}
	}

	/** The intent a ShareActionProvider hands to the app the user picks. */
	static Intent shareIntent(Context context, ShareActionProvider provider) throws Exception {
		// Reaches the hidden framework model that the provider keys by its history file name, then
		// reads the intent stored in it, since the provider exposes no getter.
		Object model = ReflectionHelpers.callStaticMethod(Class.forName("android.widget.ActivityChooserModel"), "get",
				ClassParameter.from(Context.class, context), ClassParameter.from(String.class, ReflectionHelpers.getField(provider, "mShareHistoryFileName")));
		return ReflectionHelpers.callInstanceMethod(model, "getIntent");
	}

	@Test
	public void gridShowsThumbnailsAndCounts() throws Exception {
		AlbumViewerActivity activity = open("DCIM/Camera");
		GridView grid = activity.findViewById(R.id.albumImageGrid);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(loaded(grid.getChildAt(0).findViewById(R.id.photoView)));
		assertEquals("2 photos, 0 videos", activity.getActionBar().getSubtitle().toString());
		// Camera holds two items, so position 2 lies past the end and a view must still come back.
		assertNotNull(grid.getAdapter().getView(2, null, grid)); // past the end: a blank thumb
	}

	/** Thumbnail making: the play overlay at thumbnail size, twice; a turned photo the store has no thumbnail for. */
	@Test
	public void overlayTwiceAndTurnedPhotoWithoutStoreThumbnail() throws Exception {
		// The 96x96 frame is overlaid twice; a second success together with the unrecycled
		// resource bitmap checked below shows the first call did not recycle the shared overlay.
		Bitmap video = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 2; i++)
			assertNotNull(ThumbnailManager.applyOverlay(video, R.drawable.play_overlay_foozer_thumb, false));
		BitmapDrawable overlay = (BitmapDrawable) FoozerApp.getInstance().getResources().getDrawable(R.drawable.play_overlay_foozer_thumb);
		assertFalse(overlay.getBitmap().isRecycled()); // the resources' bitmap, shared with every later use
		// The photo gets EXIF orientation 90 and is never scanned, so createThumbnail has no store
		// thumbnail to fall back on and must return null.
		File turned = picture("Pictures/Holidays/turned.jpg");
		ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertNull(new ThumbnailManager().createThumbnail(new ImageItem(turned)));
	}

	@Test
	public void deleteSelectedThenEmptyAlbumOffersToDeleteItself() {
		AlbumViewerActivity activity = open("Pictures/Holidays");
		GridView grid = activity.findViewById(R.id.albumImageGrid);
		// A long click on the only item, beach.jpg, starts selection, so the delete menu acts on
		// it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		shadowOf(activity).clickMenuItem(R.id.menu_album_delete);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dir("Pictures/Holidays/beach.jpg").exists());
		assertEquals(-1, dateTaken(dir("Pictures/Holidays/beach.jpg")));
		// Once the album is empty, a second dialog appears; accepting it finishes the activity and
		// drops the album from the app's AlbumManager, which is looked up by absolute path.
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(confirm, offer);
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		AlbumManager albums = ReflectionHelpers.getField(FoozerApp.getInstance(), "albumManager");
		assertNull(albums.findAlbumByName(dir("Pictures/Holidays").getAbsolutePath()));
	}

	@Test
	public void selectedItemsAreSharedAndMovedToChosenAlbum() throws Exception {
		AlbumViewerActivity activity = open("DCIM/Camera");
		GridView grid = activity.findViewById(R.id.albumImageGrid);
		shadowOf(activity).clickMenuItem(R.id.menu_item_multiselect);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Advancing the clock one second lets delayed UI updates run before the share intent is
		// read; two selected items give ACTION_SEND_MULTIPLE with two streams.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent share = shareIntent(activity, ReflectionHelpers.getField(activity, "shareProvider"));
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		activity.findViewById(R.id.buttonMove).performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		AlbumChooserActivity chooser = Robolectric.buildActivity(AlbumChooserActivity.class, choose).setup().get();
		shadowOf((ListView) chooser.findViewById(R.id.listAlbum)).performItemClick(0); // Holidays
		// The chooser's own result code and intent are passed back to the grid, as the system
		// would pass them; afterwards Camera is empty and the grid has no items.
		shadowOf(activity).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[]{"IMG_1.jpg", "IMG_2.jpg", "beach.jpg"}, sorted(dir("Pictures/Holidays").list()));
		assertEquals(0, dir("DCIM/Camera").list().length);
		assertEquals(0, grid.getAdapter().getCount());
	}

	/** Selects every item and moves them to the album at path, as the chooser returns it. */
	static void moveAllTo(AlbumViewerActivity activity, String path) {
		GridView grid = activity.findViewById(R.id.albumImageGrid);
		shadowOf(activity).clickMenuItem(R.id.menu_item_multiselect);
		for (int i = 0; i < grid.getChildCount(); i++)
			grid.performItemClick(grid.getChildAt(i), i, i);
		activity.findViewById(R.id.buttonMove).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("album_path", dir(path).getAbsolutePath()));
		ShadowLooper.idleMainLooper();
	}

	/** An item that cannot move (the album holds another file of its name) stays in the grid and in the counts; the rest move. */
	@Test
	public void itemThatCannotMoveStaysAndIsNotCounted() throws Exception {
		// A 16x16 JPEG named IMG_1.jpg is put in Holidays first; its length is kept to prove the
		// move did not overwrite it.
		File other = dir("Pictures/Holidays/IMG_1.jpg");
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", other);
		long size = other.length();
		AlbumViewerActivity activity = open("DCIM/Camera");
		moveAllTo(activity, "Pictures/Holidays");
		assertEquals(size, other.length());
		assertTrue(dir("DCIM/Camera/IMG_1.jpg").exists());
		assertTrue(dir("Pictures/Holidays/IMG_2.jpg").exists());
		assertEquals(1, ((GridView) activity.findViewById(R.id.albumImageGrid)).getAdapter().getCount());
		assertEquals("1 photos, 0 videos", activity.getActionBar().getSubtitle().toString());
		AlbumManager albums = ReflectionHelpers.getField(FoozerApp.getInstance(), "albumManager");
		// Holidays counts 2 photos, beach.jpg and the moved IMG_2.jpg, while the grid and subtitle
		// show only the IMG_1.jpg left behind.
		assertEquals(2, albums.findAlbumByName(dir("Pictures/Holidays").getAbsolutePath()).getPhotoCount());
		assertEquals("Not all files could be moved", ShadowToast.getTextOfLatestToast());
	}

	/** The media store, full: it takes no change. */
	public static class FullMediaStore extends MediaProviderStandIn {
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			// Every update to this provider fails, so any move step that writes new paths to the
			// store breaks off.
			throw new SQLiteFullException("database or disk is full");
		}
	}

	/** A move that breaks off (the media store refuses the new paths) says so when it ends. */
	@Test
	public void moveThatBreaksOffSaysSo() {
		AlbumViewerActivity activity = open("DCIM/Camera");
		// Registered after open, so the grid loads from the normal provider and only the move's
		// updates meet the full store.
		Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
		moveAllTo(activity, "Pictures/Holidays");
		assertEquals("Not all files could be moved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void footerOkFixesSelectedItemsDatesThenQueueMovesOn() throws Exception {
		File named = picture("Pictures/Holidays/IMG_20200315.jpg");
		// Scanned so the file has a store row whose date taken the footer can change; the name's
		// digits hold the date to apply.
		MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), named);
		AlbumViewerActivity activity = open("Pictures/Holidays");
		GridView grid = activity.findViewById(R.id.albumImageGrid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The long click starts selection with item 0 and the click adds item 1, so both are
		// selected when the footer appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // footer and button panel shown
		View ok = activity.findViewById(R.id.footerDialogButtonOk);
		int[] xy = new int[2];
		ok.getLocationInWindow(xy);
		float x = xy[0] + ok.getWidth() / 2f, y = xy[1] + ok.getHeight() / 2f;
		// The OK button is tapped by real down and up events at its centre in window coordinates,
		// sent to the decor view so the touch goes through the whole view hierarchy.
		activity.getWindow().getDecorView().dispatchTouchEvent(PhotoViewerTest.touch(MotionEvent.ACTION_DOWN, x, y));
		activity.getWindow().getDecorView().dispatchTouchEvent(PhotoViewerTest.touch(MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The expected value is the file name's date parsed as yyyyMMdd at midnight in the default
		// time zone.
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20200315").getTime(), dateTaken(named));

		grid.performItemClick(grid.getChildAt(0), 0, 0); // still selecting
		shadowOf(activity).clickMenuItem(R.id.menu_album_delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Holidays held beach.jpg and the named file; whatever is then selected is deleted,
		// leaving one.
		assertEquals(1, dir("Pictures/Holidays").list().length);
	}

	@Test
	public void progressPercentageOfLargeCounts() {
		// the tasks' progress: past 21,474,836 of a count, times 100 no longer fits an int
		assertEquals(50, Percentages.percentage(30000000, 60000000));
	}

	@Test
	public void gridMenuHidesRescansAndShootsIntoAlbum() {
		AlbumViewerActivity activity = open("Pictures/Holidays");
		File beach = dir("Pictures/Holidays/beach.jpg");
		shadowOf(activity).clickMenuItem(R.id.menu_item_hide_toggle);
		// Hiding writes .nomedia into the folder and removes the folder's rows from the media
		// store.
		assertTrue(dir("Pictures/Holidays/.nomedia").exists());
		assertEquals(-1, dateTaken(beach)); // out of the media store
		assertTrue(activity.getActionBar().getSubtitle().toString().contains(activity.getString(R.string.subtitle_album_hidden)));
		assertNotNull(PhotoViewerTest.tap(activity, 0)); // the item still opens
		shadowOf(activity).clickMenuItem(R.id.menu_item_hide_toggle);
		// Showing the album again deletes .nomedia; idling lets the rescan put beach.jpg's row
		// back so its date taken is found.
		ShadowLooper.idleMainLooper();
		assertFalse(dir("Pictures/Holidays/.nomedia").exists());
		assertNotEquals(-1, dateTaken(beach));
		assertEquals(1, ReflectionHelpers.<Album2>getField(activity, "album").getItems().size());

		// The repair action rebuilds thumbnails without changing the item count or the subtitle.
		shadowOf(activity).clickMenuItem(R.id.menu_item_repair_thumb);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((GridView) activity.findViewById(R.id.albumImageGrid)).getAdapter().getCount());
		assertEquals("1 photos, 0 videos", activity.getActionBar().getSubtitle().toString());

		// The video action starts the camera with CAMERA_ALBUM_SHOOT, this album's path and
		// VIDEO_MODE true, so the recording lands in this album.
		shadowOf(activity).clickMenuItem(R.id.menu_item_take_video);
		Intent shoot = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraControllerActivity.class.getName(), shoot.getComponent().getClassName());
		assertEquals("CAMERA_ALBUM_SHOOT", shoot.getAction());
		assertEquals(dir("Pictures/Holidays").getAbsolutePath(), shoot.getStringExtra("ALBUM_PATH"));
		assertTrue(shoot.getBooleanExtra("VIDEO_MODE", false));
	}

	@Test
	public void sharedFilesAreMovedToChosenAlbum() {
		// Idling lets the start scan finish first, so mediaUri finds rows for both Camera files.
		ShadowLooper.idleMainLooper();
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<>(Arrays.asList(mediaUri(dir("DCIM/Camera/IMG_1.jpg")), mediaUri(dir("DCIM/Camera/IMG_2.jpg")))));
		// The activity is opened from a share intent carrying no ALBUM_PATH, so it starts
		// AlbumChooserActivity and moves the shared files to the folder that comes back.
		AlbumViewerActivity activity = Robolectric.buildActivity(AlbumViewerActivity.class, send).setup().get();
		ShadowLooper.idleMainLooper();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumChooserActivity.class.getName(), choose.getComponent().getClassName());
		shadowOf(activity).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("album_path", dir("Pictures/Holidays").getAbsolutePath()));
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[]{"IMG_1.jpg", "IMG_2.jpg", "beach.jpg"}, sorted(dir("Pictures/Holidays").list()));
	}

	/** A share with no files, or only one the media store has no row for, closes; such a file beside a known one is passed over. */
	@Test
	public void shareWithoutKnownFilesCloses() {
		ShadowLooper.idleMainLooper();
		// A content URI whose id has no row in the media store here.
		Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
		// Four cases: an empty stream list, a multiple send with no list, a single send with no
		// stream, and a single send of the unknown URI.
		for (Intent send : new Intent[]{new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>()),
				new Intent(Intent.ACTION_SEND_MULTIPLE), new Intent(Intent.ACTION_SEND), new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, gone)}) {
			// Only create() runs, because the activity finishes during onCreate and starts
			// nothing.
			AlbumViewerActivity activity = Robolectric.buildActivity(AlbumViewerActivity.class, send).create().get(); // finished: no start
			assertTrue(activity.isFinishing());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
		// The unknown URI beside beach.jpg's URI is skipped, and the known file alone is enough to
		// open the chooser.
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM,
				new ArrayList<>(Arrays.asList(gone, mediaUri(dir("Pictures/Holidays/beach.jpg")))));
		AlbumViewerActivity activity = Robolectric.buildActivity(AlbumViewerActivity.class, send).setup().get();
		assertEquals(AlbumChooserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	static String[] sorted(String[] names) {
		// Sorts in place and returns the same array; File.list gives no fixed order, so listings
		// are sorted before comparison.
		Arrays.sort(names);
		return names;
	}
}
