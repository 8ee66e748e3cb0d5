/*
 * Exercises PhotoViewerSwipeActivity, opened from an album grid or from an ACTION_VIEW intent. It
 * shows one item per pager page and keeps the shown one in its currentItem field, which the tests
 * read by reflection. The tests cover the thumbnail strip, tapping to toggle the action bar, pinch
 * zoom, long press, EXIF rotation, delete, rename, move, share, open in another app and up
 * navigation. Helpers build real multi-pointer MotionEvents and read the image matrix's x scale,
 * while AlbumGridTest opens grids, writes pictures and looks up media rows. ShadowUpActivity keeps
 * the intent last passed to navigateUpTo, so the up test reads it after clicking home.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.media.ExifInterface;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.adapter.AlbumPagerAdapter;
import com.cyletra.foozer.free.activities.PhotoViewerSwipeActivity;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.image.ZoomableImageView;
import com.cyletra.foozer.free.widgets.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer (PhotoViewerSwipeActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoViewerTest.ShadowUpActivity.class)
public class PhotoViewerTest {

	/** Host part: the system's up navigation, which Robolectric does not record. */
	@Implements(Activity.class)
	public static class ShadowUpActivity extends ShadowActivity {
		/**
		 * Static: holds the intent the latest navigateUpTo call received; it is read right after
		 * the home click.
		 */
		static Intent up;

		@Implementation
		protected boolean navigateUpTo(Intent intent) {
			up = intent;
			// Returning true reports the navigation as done.
			return true;
		}
	}

	/** Taps the grid's item: the intent the grid starts. */
	static Intent tap(AlbumViewerActivity grid, int position) {
		GridView view = grid.findViewById(R.id.albumImageGrid);
		// The position is passed as both the item's position and its id.
		view.performItemClick(view.getChildAt(position), position, position);
		return shadowOf(grid).getNextStartedActivity();
	}

	static PhotoViewerSwipeActivity viewer(Intent intent) {
		// The first idle lets the grid's pending work finish before the viewer starts; the second
		// lets the viewer load its pages.
		ShadowLooper.idleMainLooper();
		PhotoViewerSwipeActivity viewer = Robolectric.buildActivity(PhotoViewerSwipeActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return viewer;
	}

	static PhotoViewerSwipeActivity openFromGrid(String album, int position) {
		return viewer(tap(AlbumGridTest.open(album), position));
	}

	static MediaItem current(PhotoViewerSwipeActivity viewer) {
		return ReflectionHelpers.getField(viewer, "currentItem");
	}

	static MotionEvent touch(int action, float... xy) {
		// xy holds x,y pairs, one per finger: (50, 100, 250, 100) gives two pointers, ids 0 and 1,
		// at x 50 and 250; an odd trailing value is dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down and event time are both now; precision is 1 on both axes and meta state, buttons,
		// device, edge flags, source and flags are all zero.
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static float scale(ZoomableImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// With no rotation, MSCALE_X is the horizontal zoom factor.
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void viewerShowsItemSwipesTogglesAndZooms() throws Exception {
		PhotoViewerSwipeActivity viewer = openFromGrid("DCIM/Camera", 0);
		CustomViewPager pager = viewer.findViewById(R.id.viewPagerId);
		AlbumPagerAdapter pages = (AlbumPagerAdapter) pager.getAdapter();
		MediaItem first = current(viewer);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(AlbumGridTest.loaded(pages.getPage(0)));
		// Setting the page stands in for a swipe; the idle lets the viewer update currentItem.
		pager.setCurrentItem(1); // swipe
		ShadowLooper.idleMainLooper();
		assertNotEquals(first, current(viewer));

		Gallery strip = viewer.findViewById(R.id.gallery);
		assertEquals(View.GONE, strip.getVisibility());
		shadowOf(viewer).clickMenuItem(R.id.menu_miniatures);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, strip.getVisibility());
		// One thumbnail per item of the album, two in DCIM/Camera.
		assertEquals(2, strip.getAdapter().getCount());
		shadowOf(viewer).clickMenuItem(R.id.menu_miniatures);
		assertEquals(View.GONE, strip.getVisibility());

		ZoomableImageView image = pages.getPage(1);
		assertTrue(AlbumGridTest.loaded(image));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		// A single tap hides the action bar; a second tap shows it again once the looper idles.
		assertFalse(viewer.getActionBar().isShowing());
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
		ShadowLooper.idleMainLooper();
		assertTrue(viewer.getActionBar().isShowing());

		float before = scale(image);
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Second finger down: ACTION_POINTER_DOWN with pointer index 1 shifted into the action's
		// index bits, 100 pixels from the first.
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100)); // fingers twice as far apart
		// The distance goes from 100 to 200 pixels, so the scale must double, within 0.01.
		assertEquals(2 * before, scale(image), 0.01);

		Thread[] pressed = new Thread[1]; // a finger held still: the long press is told on the main thread
		image.setOnLongPressListener(() -> pressed[0] = Thread.currentThread());
		image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		// Polls up to 40 times at 50 ms, about two seconds, idling the main looper each time so a
		// delayed long-press callback can run.
		for (int i = 0; i < 40 && pressed[0] == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// It must be the test's own thread, which is the main looper thread under Robolectric.
		assertSame(Thread.currentThread(), pressed[0]);
	}

	@Test
	public void rotateStepsTheExifOrientation() throws Exception {
		PhotoViewerSwipeActivity viewer = openFromGrid("Pictures/Holidays", 0);
		File beach = AlbumGridTest.dir("Pictures/Holidays/beach.jpg");
		shadowOf(viewer).clickMenuItem(R.id.menu_photo_rotate_left);
		// Each step turns the EXIF orientation a quarter turn: one left gives ROTATE_270, then two
		// rights go 270 to normal to ROTATE_90.
		assertEquals(ExifInterface.ORIENTATION_ROTATE_270, orientation(beach));
		shadowOf(viewer).clickMenuItem(R.id.menu_photo_rotate_right);
		shadowOf(viewer).clickMenuItem(R.id.menu_photo_rotate_right);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, orientation(beach));
	}

	static int orientation(File file) throws Exception {
		// -1 comes back when the picture has no orientation tag.
		return new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	}

	@Test
	public void deleteConfirmedRemovesFileAndGridDropsIt() {
		AlbumViewerActivity grid = AlbumGridTest.open("DCIM/Camera");
		// The open intent is kept so the viewer's result can be handed back to the grid under it.
		Intent open = tap(grid, 0);
		PhotoViewerSwipeActivity viewer = viewer(open);
		File file = current(viewer).getFile();
		shadowOf(viewer).clickMenuItem(R.id.menu_photo_delete);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(file.exists());
		assertTrue(viewer.isFinishing());
		// The viewer's result code goes back to the grid, which then drops the deleted picture:
		// one of two left.
		shadowOf(grid).receiveResult(open, shadowOf(viewer).getResultCode(), null);
		assertEquals(1, ((GridView) grid.findViewById(R.id.albumImageGrid)).getAdapter().getCount());
	}

	@Test
	public void renameRefusesBadNameAndAsksAgain() throws Exception {
		// A second picture named sunset.jpg, so renaming beach to "sunset" collides with it.
		File sunset = AlbumGridTest.picture("Pictures/Holidays/sunset.jpg");
		PhotoViewerSwipeActivity viewer = openFromGrid("Pictures/Holidays", 0);
		shadowOf(viewer).clickMenuItem(R.id.menu_photo_edit_name);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("sea/side");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A name with a slash is refused with err_invalid_photoname and the dialog is shown again.
		assertEquals(viewer.getString(R.string.err_invalid_photoname), ShadowToast.getTextOfLatestToast());
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("sunset"); // another picture's name
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The clash renames nothing: both files stay and the current item is still beach.
		assertTrue(AlbumGridTest.dir("Pictures/Holidays/beach.jpg").exists() && sunset.exists());
		assertEquals(AlbumGridTest.dir("Pictures/Holidays/beach.jpg"), current(viewer).getFile());
		dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) shadowOf(dialog).getView()).setText("seaside");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		File seaside = AlbumGridTest.dir("Pictures/Holidays/seaside.jpg");
		assertTrue(seaside.exists());
		assertFalse(AlbumGridTest.dir("Pictures/Holidays/beach.jpg").exists());
		assertNotEquals(-1, AlbumGridTest.dateTaken(seaside)); // its media row follows the new path
	}

	@Test
	public void menuMovesSharesOpensAndGoesUp() throws Exception {
		PhotoViewerSwipeActivity viewer = openFromGrid("Pictures/Holidays", 0);
		String album = AlbumGridTest.dir("Pictures/Holidays").getAbsolutePath();
		File beach = AlbumGridTest.dir("Pictures/Holidays/beach.jpg");
		// The share provider's intent already points at the shown picture's media uri.
		Intent share = AlbumGridTest.shareIntent(viewer, ReflectionHelpers.getField(viewer, "shareProvider"));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(AlbumGridTest.mediaUri(beach), share.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(viewer).clickMenuItem(R.id.menu_photo_view_on);
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Opening in another app uses ACTION_VIEW on the same media uri.
		assertEquals(AlbumGridTest.mediaUri(beach), view.getData());

		shadowOf(viewer).clickMenuItem(android.R.id.home);
		Intent up = ShadowUpActivity.up;
		// Home goes up through navigateUpTo to the album viewer, carrying the album's absolute
		// path.
		assertEquals(AlbumViewerActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(album, up.getStringExtra("ALBUM_PATH"));

		shadowOf(viewer).clickMenuItem(R.id.menu_photo_move);
		Intent choose = shadowOf(viewer).getNextStartedActivity();
		// The chooser is told which album the item comes from.
		assertEquals(album, choose.getStringExtra("source_album"));
		shadowOf(viewer).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra("album_path", AlbumGridTest.dir("DCIM/Camera").getAbsolutePath()));
		ShadowLooper.idleMainLooper();
		assertTrue(AlbumGridTest.dir("DCIM/Camera/beach.jpg").exists());
		assertFalse(beach.exists());
		// After a move the viewer's result code is 100.
		assertEquals(100, shadowOf(viewer).getResultCode());
	}

	/** A move the file system refuses (a name the album has, then the album's folder gone): the item stays, 0 moved. */
	@Test
	public void failedMoveKeepsTheItemAndSaysSo() throws Exception {
		File beach = AlbumGridTest.dir("Pictures/Holidays/beach.jpg");
		File taken = AlbumGridTest.picture("DCIM/Camera/beach.jpg");
		// Round 0: DCIM/Camera already holds a beach.jpg; round 1: that folder is emptied and
		// deleted first.
		for (int i = 0; i < 2; i++) {
			if (i == 1) {
				taken.delete();
				AlbumGridTest.dir("DCIM/Camera/IMG_1.jpg").delete();
				AlbumGridTest.dir("DCIM/Camera/IMG_2.jpg").delete();
				AlbumGridTest.dir("DCIM/Camera").delete();
			}
			PhotoViewerSwipeActivity viewer = openFromGrid("Pictures/Holidays", 0);
			shadowOf(viewer).clickMenuItem(R.id.menu_photo_move);
			shadowOf(viewer).receiveResult(shadowOf(viewer).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("album_path", AlbumGridTest.dir("DCIM/Camera").getAbsolutePath()));
			ShadowLooper.idleMainLooper();
			assertTrue(beach.exists());
			assertEquals(i == 0, taken.exists());
			assertTrue(ReflectionHelpers.<Album2>getField(viewer, "album").getItems().contains(current(viewer)));
			assertEquals(beach, current(viewer).getFile());
			// Both rounds toast 0 photos moved to Camera.
			assertEquals(viewer.getString(R.string.photos_moved, 0, "Camera"), ShadowToast.getTextOfLatestToast());
		}
	}

	/** ACTION_VIEW of a content uri with no file behind it: its row gone, a row with no path, no such provider. */
	@Test
	public void viewIntentWithContentUriOfNoFileSaysRemoved() {
		ContentValues noPath = new ContentValues();
		noPath.put(MediaStore.Images.Media.TITLE, "cloud");
		// Three uris: a row id the provider lacks, a row inserted with a title but no file path,
		// and an authority nothing serves.
		Uri[] uris = {Uri.parse("content://media/external/images/media/999"),
				RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, noPath),
				Uri.parse("content://org.example.gone/images/1")};
		for (Uri uri : uris) {
			ShadowToast.reset();
			// finishing in onCreate, the viewer gets no onStart on a device
			PhotoViewerSwipeActivity viewer = Robolectric.buildActivity(PhotoViewerSwipeActivity.class,
					new Intent(Intent.ACTION_VIEW, uri)).create().get();
			assertEquals(viewer.getString(R.string.err_photo_removed), ShadowToast.getTextOfLatestToast());
			assertTrue(viewer.isFinishing());
		}
	}

	@Test
	public void viewIntentWithFileUriShowsTheImage() throws Exception {
		// Written to disk but not scanned, so the viewer must accept a file uri with no media row.
		File fresh = AlbumGridTest.picture("Download/Fresh/postcard.jpg"); // not in the media store
		// One file with a media row and one without; each must become the current item and load
		// into page 0.
		for (File file : new File[]{AlbumGridTest.dir("Pictures/Holidays/beach.jpg"), fresh}) {
			PhotoViewerSwipeActivity viewer = viewer(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
			assertEquals(file, current(viewer).getFile());
			CustomViewPager pager = viewer.findViewById(R.id.viewPagerId);
			assertTrue(AlbumGridTest.loaded(((AlbumPagerAdapter) pager.getAdapter()).getPage(0)));
		}
	}
}
