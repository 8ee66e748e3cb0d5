/*
 * Drives the camera flow under Robolectric. CameraControllerActivity starts the system camera for
 * photos or videos; when it is resumed it takes the new file from DCIM/Camera, renames it to a
 * Foozer-photo- or Foozer-video- name and adds it to the camera album. It then either opens
 * CameraPreviewActivity with the shots in its MEDIA extra or moves them into the album a shortcut
 * or ALBUM_PATH names. The helpers play the other side: shoot writes a file dated a minute past
 * the folder's time and moves the folder's time along with it, back replays the return from the
 * camera app, and preview opens the preview with shots already added to the camera album. Other
 * tests cover the preview's share, move, city-album and delete actions, the camera album chooser
 * and the removal of a shortcut to a missing folder.
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.CoverScanner;
import com.cyletra.foozer.free.activities.AlbumChooserActivity;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.CameraAlbumChooserActivity;
import com.cyletra.foozer.free.activities.BaseActivity;
import com.cyletra.foozer.free.activities.CameraControllerActivity;
import com.cyletra.foozer.free.activities.CameraPreviewActivity;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.album.ImageItem;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.settings.SharedPrefsSettings;
import com.cyletra.foozer.free.util.AlbumShortcuts;
import com.cyletra.foozer.free.util.MediaTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.media.MediaProviderStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * Resolved against the current external storage directory on every call, so paths follow
	 * whatever storage folder the run set.
	 */
	static File dir(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** The camera app's part: a new picture (or video) written a minute after the folder's time, and scanned. */
	static File shoot(File dir, String name) throws Exception {
		File f = new File(dir, name);
		if (name.endsWith(".jpg")) {
			// A real 8x6 JPEG, so image decoding works on it; any other name gets 64 zero bytes,
			// enough for a file that only has to exist.
			ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", f);
		} else {
			Files.write(f.toPath(), new byte[64]);
		}
		// File and folder both move a minute forward: a folder at time T gives the file T+60s and
		// leaves the folder at T+60s, so a second shoot gives T+120s to both and every shot stays
		// newer than the last one.
		f.setLastModified(dir.lastModified() + 60000);
		dir.setLastModified(dir.lastModified() + 60000);
		// Registers the file with the media provider, as the camera app's scan would.
		MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), f);
		return f;
	}

	/** Back from the camera app. */
	static void back(ActivityController<?> c) {
		// Leaving for the camera app and coming back: pause and stop, then restart, start and
		// resume, so the controller's return path runs; the idle then lets posted work finish.
		c.pause().stop().restart().start().resume();
		ShadowLooper.idleMainLooper();
	}

	static AlbumManager albums() {
		// A new BaseActivity is built only to read its injected "settings" field; the generic
		// getField casts to AlbumManager, so a field of another type fails here with
		// ClassCastException.
		return ReflectionHelpers.getField(new BaseActivity(), "settings");
	}

	/** The preview as the controller opens it: the shots already added to the camera album. */
	static ActivityController<CameraPreviewActivity> preview(String... names) {
		ArrayList<MediaItem> media = new ArrayList<>();
		for (String name : names) {
			// addFile puts each named file into the camera album and returns its MediaItem, which
			// is what the preview is handed.
			media.add(albums().getCameraAlbum().addFile(new File(dir("DCIM/Camera"), name)));
		}
		// The ArrayList is Serializable, so the whole list travels as the one MEDIA extra.
		return Robolectric.buildActivity(CameraPreviewActivity.class, new Intent().putExtra("MEDIA", media)).setup();
	}

	@Before
	public void folderTimeAfterItsFiles() {
		// the host wrote the samples' contents after creating them: the folder's time is made the later one
		dir("DCIM/Camera").setLastModified(System.currentTimeMillis() + 1000);
	}

	static ActivityController<CameraControllerActivity> controller(Intent intent) {
		// setup runs the whole start, so the controller has already made its first launch when the
		// test looks.
		return Robolectric.buildActivity(CameraControllerActivity.class, intent).setup();
	}

	@Test
	public void shootAddsNewFilesToCameraAlbumAndPreviewsThem() throws Exception {
		ActivityController<CameraControllerActivity> c = controller(new Intent("CAMERA_SHOOT"));
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(c.get()).getNextStartedActivity().getAction());
		// Counted before the shot, so the later check proves that exactly one photo was added.
		int photos = albums().getCameraAlbum().getPhotoCount();
		shoot(dir("DCIM/Camera"), "IMG_3.jpg");
		back(c);
		Intent preview = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(CameraPreviewActivity.class.getName(), preview.getComponent().getClassName());
		List<MediaItem> media = (List<MediaItem>) preview.getSerializableExtra("MEDIA");
		assertEquals(1, media.size());
		File shot = media.get(0).getFile();
		// The shot is renamed: Foozer-photo-, eight digits, an underscore, six digits, .jpg; the
		// renamed file must exist.
		assertTrue(shot.getName().matches("Foozer-photo-\\d{8}_\\d{6}\\.jpg") && shot.exists());
		// The camera's own name is gone, so the file was renamed or moved, not copied.
		assertFalse(new File(dir("DCIM/Camera"), "IMG_3.jpg").exists());
		assertTrue(albums().getCameraAlbum().getItems().contains(media.get(0)));
		assertEquals(photos + 1, albums().getCameraAlbum().getPhotoCount());
		// RESULT_OK coming back from the preview finishes the controller.
		shadowOf(c.get()).receiveResult(preview, Activity.RESULT_OK, null);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void videoModeShootsVideosAndNothingNewCloses() throws Exception {
		// The VIDEO_MODE extra switches the launch to the video camera action.
		ActivityController<CameraControllerActivity> c = controller(new Intent("CAMERA_SHOOT").putExtra("VIDEO_MODE", true));
		assertEquals(MediaStore.INTENT_ACTION_VIDEO_CAMERA, shadowOf(c.get()).getNextStartedActivity().getAction());
		shoot(dir("DCIM/Camera"), "VID_1.mp4");
		back(c);
		List<MediaItem> media = (List<MediaItem>) shadowOf(c.get()).getNextStartedActivity().getSerializableExtra("MEDIA");
		assertTrue(media.get(0).getFile().getName().matches("Foozer-video-.*\\.mp4"));
		// One video shoot gives exactly one video, so the camera album must have held no video
		// before.
		assertEquals(1, albums().getCameraAlbum().getVideoCount());

		// Second round: coming back with no new file in the camera folder starts nothing and only
		// finishes the controller.
		c = controller(new Intent("CAMERA_SHOOT"));
		// Consumes the camera launch, so the next getNextStartedActivity sees only what comes
		// after back.
		shadowOf(c.get()).getNextStartedActivity();
		back(c);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertTrue(c.get().isFinishing());
	}

	/** The scanner reporting no uri for a shot it could not scan: the shot keeps its place and nothing fails. */
	@Test
	public void failedScanOfAShotLeavesIt() {
		MediaItem shot = new ImageItem(new File(dir("DCIM/Camera"), "IMG_1.jpg"));
		CoverScanner scanner = new CoverScanner(shot);
		// Lets anything the scanner posted run before the scan result arrives.
		ShadowLooper.idleMainLooper();
		int position = shot.getPosition();
		// A null uri is the failed scan; the item's position must stay the same and no exception
		// may escape.
		scanner.onScanCompleted(shot.getFile().getAbsolutePath(), null);
		assertEquals(position, shot.getPosition());
	}

	@Test
	public void noCameraAppShowsTheError() {
		// With checkActivities on, starting an activity that nothing resolves throws, which is how
		// a device with no camera app is produced; photo and video mode must both toast the error
		// and finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (boolean video : new boolean[]{false, true}) {
			CameraControllerActivity activity = controller(new Intent("CAMERA_SHOOT").putExtra("VIDEO_MODE", video)).get();
			assertEquals(activity.getString(R.string.err_camera_mode_not_supported), ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void albumShortcutMovesShotsIntoItsAlbumWithNewCover() throws Exception {
		// The AnalyticsTracker comes from the "navigator" field of a new BaseActivity.
		AnalyticsTracker tracker = ReflectionHelpers.getField(new BaseActivity(), "navigator");
		// createInstallShortcut builds the launcher's install intent; the intent the shortcut
		// fires is nested in EXTRA_SHORTCUT_INTENT, and that inner intent starts the controller.
		Intent shortcut = AlbumShortcuts.createInstallShortcut(tracker, dir("Pictures/Holidays"))
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		ActivityController<CameraControllerActivity> c = controller(shortcut);
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(c.get()).getNextStartedActivity().getAction());
		shoot(dir("DCIM/Camera"), "IMG_3.jpg");
		back(c);
		// Only names starting with Foozer-photo- are counted, so pictures already in the album do
		// not count.
		String[] moved = dir("Pictures/Holidays").list((d, name) -> name.startsWith("Foozer-photo-"));
		assertEquals(1, moved.length);
		assertFalse(new File(dir("DCIM/Camera"), "IMG_3.jpg").exists());
		// The moved shot becomes the album's cover; albums are looked up by their folder path.
		assertEquals(moved[0], albums().findAlbumByName(dir("Pictures/Holidays").getPath()).getCover().getFile().getName());
		assertTrue(c.get().isFinishing());

		// the next shoots still take their shots from the camera folder, not from the album last shot into
		dir("Music/Concert2026").mkdirs();
		// ALBUM_PATH names the target album directly; the folder was just made, so one entry
		// afterwards means only the moved shot is in it.
		c = controller(new Intent("CAMERA_ALBUM_SHOOT").putExtra("ALBUM_PATH", dir("Music/Concert2026").getPath()));
		shoot(dir("DCIM/Camera"), "IMG_4.jpg");
		back(c);
		assertFalse(new File(dir("DCIM/Camera"), "IMG_4.jpg").exists());
		assertEquals(1, dir("Music/Concert2026").list().length);
		// A plain shoot after the album shoots still finds its shot in DCIM/Camera and opens the
		// preview rather than moving it anywhere.
		c = controller(new Intent("CAMERA_SHOOT"));
		shoot(dir("DCIM/Camera"), "IMG_5.jpg");
		back(c);
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shortcutToGoneFolderIsRemovedWithMessage() {
		// This folder is never created.
		File gone = dir("Pictures/Gone");
		CameraControllerActivity activity = controller(new Intent("CAMERA_ALBUM_SHOOT").putExtra("ALBUM_PATH", gone.getPath())).get();
		// The first broadcast must be the launcher's uninstall, naming the shortcut by the
		// folder's last path part.
		Intent uninstall = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", uninstall.getAction());
		assertEquals("Gone", uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The toast uses a custom view; its text sits in toast_message and carries the missing
		// folder's absolute path.
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
		assertEquals(activity.getString(R.string.err_inexisting_path_shortcut, gone.getAbsolutePath()), message.getText().toString());
		// Nothing is started, so the camera app is never launched for a missing folder.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraAlbumChooserOffersDcimAlbumsOnly() {
		Activity chooser = Robolectric.buildActivity(CameraAlbumChooserActivity.class).setup().get();
		ListView list = chooser.findViewById(R.id.listAlbum);
		// Only DCIM albums are offered; one entry here, the camera folder.
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the entry returns its folder path under album_path.
		shadowOf(list).performItemClick(0);
		assertEquals(dir("DCIM/Camera").getPath(), shadowOf(chooser).getResultIntent().getStringExtra("album_path"));

		// With the camera album taken out of the manager's list no DCIM album is left, so a new
		// chooser cancels and finishes at once.
		albums().getAlbums().remove(albums().findAlbumByName(dir("DCIM/Camera").getPath()));
		chooser = Robolectric.buildActivity(CameraAlbumChooserActivity.class).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void shootingWithNoCameraAlbumChoosesItThenShoots() {
		ShadowLooper.idleMainLooper(); // the app start's scan done
		// Clearing primaryAlbum leaves the manager with no camera album, so taking a photo must
		// first ask for one.
		ReflectionHelpers.setField(albums(), "primaryAlbum", null);
		Activity viewer = Robolectric.buildActivity(AlbumViewerActivity.class,
				new Intent().putExtra("ALBUM_PATH", dir("Pictures/Holidays").getPath())).setup().get();
		ShadowLooper.idleMainLooper();
		shadowOf(viewer).clickMenuItem(R.id.menu_item_take_photo);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(CameraAlbumChooserActivity.class.getName(), chooser.getComponent().getClassName());
		// The chosen path is stored as the camera path in SharedPrefsSettings, and only then is
		// the controller started.
		shadowOf(viewer).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("album_path", dir("DCIM/Camera").getPath()));
		assertEquals(dir("DCIM/Camera").getPath(), new SharedPrefsSettings().getCameraPath());
		assertEquals(CameraControllerActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}

	/** Host part: an installed app that takes shared images. */
	static void shareApp(String name) {
		// Builds the entry by hand: "Mail" gives package org.example.mail and activity
		// org.example.mail.Send, with the same package in its ApplicationInfo.
		ResolveInfo app = new ResolveInfo();
		app.nonLocalizedLabel = name;
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "org.example." + name.toLowerCase();
		app.activityInfo.name = app.activityInfo.packageName + ".Send";
		app.activityInfo.applicationInfo = new ApplicationInfo();
		app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
	}

	@Test
	public void previewShowsShotsCountsAndSharesThroughPickedApp() {
		shareApp("Mail");
		CameraPreviewActivity activity = preview("IMG_1.jpg", "IMG_2.jpg").get();
		ShadowLooper.idleMainLooper();
		// The count line gives photos and videos apart; two photos, no videos here.
		assertEquals("Just taken: 2 photos, 0 videos", ((TextView) activity.findViewById(R.id.txtCount)).getText().toString());
		// One child view per shot in the container.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.freeFlowContainer)).getChildCount());

		activity.findViewById(R.id.btnShare).performClick();
		ShadowLooper.idleMainLooper();
		RecyclerView apps = activity.findViewById(R.id.horizontalView);
		assertEquals(1, apps.getAdapter().getItemCount());
		apps.getChildAt(0).findViewById(R.id.shareAppIcon).performClick();
		// A second of main looper time, so delayed work after the tap runs before the share intent
		// is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The share intent is sent straight to the picked app's package.
		assertEquals("org.example.mail", share.getComponent().getPackageName());
		assertEquals("image/*", share.getType());
		// Both shots go along as EXTRA_STREAM.
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	/** The share apps load off the main thread; the shown list's adapter takes them over on it, with a refresh. */
	@Test
	public void sharePanelTakesOverAppsOnTheMainThread() throws Exception {
		shareApp("Mail");
		shareApp("Chat");
		List<Runnable> loads = new ArrayList<>();
		// AsyncTask work is collected instead of run, so each piece can be run on a thread of its
		// own below.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		CameraPreviewActivity activity = preview("IMG_1.jpg").get();
		activity.findViewById(R.id.btnShare).performClick();
		for (Runnable load : loads) { // each off the main thread, as on the device
			Thread thread = new Thread(load);
			// join waits for the load to end before the adapter is checked.
			thread.start();
			thread.join();
		}
		RecyclerView apps = activity.findViewById(R.id.horizontalView);
		assertEquals(0, apps.getAdapter().getItemCount()); // unchanged until the main thread takes the apps over
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After the idle both shared apps show as child views.
		assertEquals(2, apps.getChildCount());
	}

	@Test
	public void previewMovesShotsToChosenAlbum() {
		CameraPreviewActivity activity = preview("IMG_1.jpg").get();
		// The move panel must be open before its choose-album button is used.
		activity.findViewById(R.id.btnOpenMovePanel).performClick();
		activity.findViewById(R.id.btnChooseAlbum).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumChooserActivity.class.getName(), chooser.getComponent().getClassName());
		// The chooser's result names Holidays by absolute path; the shot is moved there and the
		// preview finishes.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().putExtra("album_path", dir("Pictures/Holidays").getAbsolutePath()));
		ShadowLooper.idleMainLooper();
		assertTrue(new File(dir("Pictures/Holidays"), "IMG_1.jpg").exists());
		assertFalse(new File(dir("DCIM/Camera"), "IMG_1.jpg").exists());
		assertTrue(activity.isFinishing());
	}

	/** The geocoder's service: every place is in Lyon (the app makes a new Geocoder per lookup). */
	@Implements(Geocoder.class)
	public static class LyonGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// Ignores the coordinates and the max count and always returns one address: locality
			// Lyon, country France.
			Address lyon = new Address(Locale.getDefault());
			lyon.setLocality("Lyon");
			lyon.setCountryName("France");
			return Arrays.asList(lyon);
		}
	}

	@Test
	@Config(shadows = LyonGeocoder.class)
	public void previewMovesShotsToAlbumOfCurrentCity() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// An enabled network provider with a last known location; the preview reads it and the
		// shadow geocoder turns it into Lyon.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(45.76);
		here.setLongitude(4.83);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		CameraPreviewActivity activity = preview("IMG_1.jpg").get();
		// Five seconds of looper time let the location lookup and geocoding finish.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The label reads "locality, country".
		assertEquals("Lyon, France", ((TextView) activity.findViewById(R.id.txtLocation)).getText().toString());
		activity.findViewById(R.id.btnLocationAlbum).performClick();
		ShadowLooper.idleMainLooper();
		// The shot lands in a folder named after the city under the default album path.
		assertTrue(new File(MediaTypes.getDefaultAlbumPath(), "Lyon/IMG_1.jpg").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void previewDeletesShotsAfterConfirming() {
		CameraPreviewActivity activity = preview("IMG_1.jpg", "IMG_2.jpg").get();
		activity.findViewById(R.id.btnDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message is formatted with the number of shots, two here.
		assertEquals(activity.getString(R.string.dlg_delete_confirm, 2), shadowOf(confirm).getMessage().toString());
		// Only the positive button deletes; both files go and the preview finishes.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(dir("DCIM/Camera"), "IMG_1.jpg").exists());
		assertFalse(new File(dir("DCIM/Camera"), "IMG_2.jpg").exists());
		assertTrue(activity.isFinishing());
	}
}
