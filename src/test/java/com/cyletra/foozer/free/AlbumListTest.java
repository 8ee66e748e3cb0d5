/*
 * Robolectric tests cover AlbumBrowserActivity's album list, CreateAlbumDialog and the AppRater
 * prompt over the same start folders as AlbumGridTest: Camera with two photos and Holidays with
 * one. The helpers build and idle the launcher, render every adapter row as "name | counts"
 * through getView, strip the counts to leave names, and write and scan dated pictures. A Geocoder
 * shadow answers every lookup with one city and counts the calls in a static field. rateLaunch
 * writes the rater's preferences and resets its static flag before each launch, so successive
 * calls behave like new processes in the order a test makes them.
 */
package com.cyletra.foozer.free;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;
import com.cyletra.foozer.free.activities.CreateAlbumDialog;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.SortOption;
import com.cyletra.foozer.free.media.sort.ByNumber;
import com.cyletra.foozer.free.util.AppRater;
import com.cyletra.foozer.free.util.MediaTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import standin.media.MediaProviderStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album list: AlbumBrowserActivity, the launcher, over the host's sample folders. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest {

	static AlbumBrowserActivity launch(Intent intent) {
		// setup() runs the activity through resume, and the idle lets the start scan finish, so
		// the rows are final.
		AlbumBrowserActivity activity = Robolectric.buildActivity(AlbumBrowserActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Each row's name and counts as shown. */
	static List<String> rows(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		// A missing adapter yields an empty list; each row comes from getView with no recycled
		// view, so rows that are not laid out on screen are included too.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.albumName)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.albumCountPhotoVideo)).getText());
		}
		return rows;
	}

	@Test
	public void listsAlbumsWithCountsAndThePinnedAlbumInItsOwnRow() {
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals("Albums", activity.getActionBar().getTitle());
		assertEquals("2 albums", activity.getActionBar().getSubtitle());
		assertEquals(Arrays.asList("Camera | 2 photos, 0 videos", "Holidays | 1 photos, 0 videos"),
				rows(activity, R.id.album_viewer_list));
		assertEquals(Arrays.asList(), rows(activity, R.id.pinned_album_holder));

		// pinned from the row's popup menu, Holidays has its own row on the next launch
		ListView list = (ListView) activity.findViewById(R.id.album_viewer_list);
		// Clicking Holidays opens its popup menu; the fourth entry in the menu's track pins it,
		// and the pin shows only after a new launch.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		ViewGroup items = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "quickMenu"), "track");
		items.getChildAt(3).performClick();
		activity = launch(new Intent(Intent.ACTION_MAIN));
		assertEquals(Arrays.asList("Holidays | 1 photos, 0 videos"), rows(activity, R.id.pinned_album_holder));
		assertEquals(Arrays.asList("Camera | 2 photos, 0 videos"), rows(activity, R.id.album_viewer_list));
		// The pinned album still counts in the subtitle, so it reads 2 albums although the main
		// list holds one row.
		assertEquals("2 albums", activity.getActionBar().getSubtitle());
	}

	@Test
	public void withoutStoragePermissionTheMessageLinkAsksForIt() {
		// With both storage permissions denied, the empty-list message replaces the list and
		// carries a link.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		TextView message = (TextView) activity.findViewById(R.id.emptyListMessage);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.album_viewer_list).getVisibility());
		Spanned text = (Spanned) message.getText();
		ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
		assertEquals("Tap here to allow storage access",
				text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

		// Clicking the link requests write and read storage in that order with request code 1.
		link.onClick(message);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
				Arrays.asList(request.requestedPermissions));
	}

	/** A picture dated at the given time, scanned into the media provider. */
	static File addPicture(String path, long time) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
		// The modification time is set before the scan; the sort test relies on the value given
		// here to order albums by date.
		file.setLastModified(time);
		MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), file);
		return file;
	}

	static List<String> names(Activity activity) {
		List<String> names = new ArrayList<>();
		for (String row : rows(activity, R.id.album_viewer_list))
			names.add(row.substring(0, row.indexOf(" | ")));
		return names;
	}

	@Test
	public void rescanFromTheMenuListsAFolderAddedAfterStart() throws IOException {
		// The activity is not idled, so the start scan is still pending and the progress bar
		// shows.
		AlbumBrowserActivity activity = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
		// the start scan still running shows in the progress bar (the queue sees it running)
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
		ShadowLooper.idleMainLooper();
		addPicture("Pictures/Party/p.jpg", System.currentTimeMillis());
		shadowOf(activity).clickMenuItem(R.id.menu_item_rescan);
		View bar = null; // the rescan's progress shows again, though the start scan's end hid the bar
		// Runs one main task at a time, at most 20, stopping once the bar is shown, because a full
		// idle would reach the rescan's end and hide it again.
		for (int i = 0; i < 20 && (bar == null || !bar.isShown()); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			bar = activity.findViewById(R.id.progressBar);
		}
		assertTrue(bar.isShown());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Camera | 2 photos, 0 videos", "Party | 1 photos, 0 videos", "Holidays | 1 photos, 0 videos"),
				rows(activity, R.id.album_viewer_list));
		assertEquals("3 albums", activity.getActionBar().getSubtitle());
	}

	@Test
	public void aCoverOfThumbnailSizeIsShownUnrecycled() throws Exception {
		// The picture is exactly the thumbnail size in both sides, so the cover decoded from it
		// has thumbnail size, and it must reach the view unrecycled.
		int size = MediaTypes.getThumbnailSize();
		File square = new File(Environment.getExternalStorageDirectory(), "Pictures/Square/s.jpg");
		square.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", square);
		MediaProviderStandIn.scan(RuntimeEnvironment.getApplication(), square);
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		shadowOf(activity).clickMenuItem(R.id.menu_item_rescan);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.album_viewer_list);
		// The second row is Square once the rescan has added it.
		ImageView cover = (ImageView) list.getChildAt(1).findViewById(R.id.imgCover); // Square
		assertTrue(AlbumGridTest.loaded(cover));
		assertFalse(((BitmapDrawable) cover.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void sortsByNameOrDateAgainReversesAndKeepsTheChoice() throws IOException {
		addPicture("Pictures/Alps/a.jpg", 1262347200000L); // 2010
		addPicture("Pictures/Zoo/z.jpg", 1325419200000L); // 2012
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		shadowOf(activity).clickMenuItem(R.id.menu_item_rescan);
		ShadowLooper.idleMainLooper();
		// After the rescan the default order is Camera, Holidays, Zoo, Alps; Camera stays first in
		// every order asserted below.
		assertEquals(Arrays.asList("Camera", "Holidays", "Zoo", "Alps"), names(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_item_sort_alphabetically);
		assertEquals(Arrays.asList("Camera", "Alps", "Holidays", "Zoo"), names(activity));
		// Choosing the name sort again reverses it.
		shadowOf(activity).clickMenuItem(R.id.menu_item_sort_alphabetically);
		assertEquals(Arrays.asList("Camera", "Zoo", "Holidays", "Alps"), names(activity));
		shadowOf(activity).clickMenuItem(R.id.menu_item_sort_chronologically);
		assertEquals(Arrays.asList("Camera", "Alps", "Zoo", "Holidays"), names(activity));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The choice is stored under each enum's class name as the enum's name, DATE and ASC, so
		// it survives a new launch.
		assertEquals("DATE", prefs.getString(SortOption.SortKey.class.getName(), null));
		assertEquals("ASC", prefs.getString(SortOption.Direction.class.getName(), null));

		// the size sort: albums with as many items are a tie, whichever comes first
		Album2 alps = new Album2(new File(Environment.getExternalStorageDirectory(), "Pictures/Alps"));
		Album2 zoo = new Album2(new File(Environment.getExternalStorageDirectory(), "Pictures/Zoo"));
		// Both albums hold one item, so ByNumber returns 0 in both directions and neither is
		// placed first.
		assertEquals(0, new ByNumber(SortOption.Direction.DESC).compare(alps, zoo));
		assertEquals(0, new ByNumber(SortOption.Direction.DESC).compare(zoo, alps));
	}

	@Test
	public void searchShowsMatchingNamesOrYearsAndBackClearsIt() {
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		// Clicking the search icon expands the SearchView; typing filters at once, without a
		// submit.
		activity.findViewById(R.id.menu_item_search).performClick(); // the action bar's search icon
		SearchView search = ReflectionHelpers.getField(activity, "searchView");
		assertEquals(false, search.isIconified());
		// Lowercase holi matches Holidays, so the match ignores case; the subtitle counts the
		// matches.
		search.setQuery("holi", false);
		assertEquals(Arrays.asList("Holidays"), names(activity));
		assertEquals("Search: holi", activity.getActionBar().getTitle());
		assertEquals("Found 1 albums", activity.getActionBar().getSubtitle());
		// Back clears the search and brings back the full list and the plain title.
		activity.onBackPressed();
		assertEquals(Arrays.asList("Camera", "Holidays"), names(activity));
		assertEquals("Albums", activity.getActionBar().getTitle());

		// a search sent to the open list (singleTop) filters it at once
		ActivityController<AlbumBrowserActivity> open = Robolectric.buildActivity(AlbumBrowserActivity.class).setup();
		// newIntent delivers ACTION_SEARCH to an already open list, which filters without being
		// recreated.
		open.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "holi"));
		assertEquals(Arrays.asList("Holidays"), names(open.get()));

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Neither name contains the current year, yet both albums match, so the search also
		// matches years.
		activity = launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, year));
		assertEquals(Arrays.asList("Camera", "Holidays"), names(activity));
		assertEquals("Search: " + year, activity.getActionBar().getTitle());
	}

	@Test
	public void newAlbumIsMadeUnderTheRootHiddenAndOpenedAndAnExistingNameIsRefused() {
		AlbumBrowserActivity activity = launch(new Intent(Intent.ACTION_MAIN));
		shadowOf(activity).clickMenuItem(R.id.menu_item_new_album);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		CreateAlbumDialog dialog = Robolectric.buildActivity(CreateAlbumDialog.class, request.intent).setup().get();
		EditText name = (EditText) dialog.findViewById(R.id.txtDialogAlbumName);
		View create = dialog.findViewById(R.id.btnChangeName);
		name.setText("Holidays");
		// Typing an existing name sets an error and disables the create button.
		assertEquals("An album named Holidays already exists", name.getError().toString());
		assertFalse(create.isEnabled());

		name.setText("Party");
		((CheckBox) dialog.findViewById(R.id.checkCreateHidden)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.checkOpenAfterCreate)).setChecked(true);
		create.performClick();
		// The dialog's result is fed back to the list; Party is made under Pictures with .nomedia,
		// and the list opens it by path.
		shadowOf(activity).receiveResult(request.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Party");
		assertTrue(new File(folder, ".nomedia").isFile());
		assertEquals(folder.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("ALBUM_PATH"));
		// The new hidden album does not appear in the list.
		assertEquals(Arrays.asList("Camera", "Holidays"), names(activity));
	}

	/** The host's geocoder: every place is in Springfield; it counts the lookups. */
	@Implements(Geocoder.class)
	public static class ShadowSpringfieldGeocoder {
		static int lookups;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Every call returns one US-locale address in Springfield whatever the coordinates or
			// maxResults, and counts the call.
			lookups++;
			Address address = new Address(Locale.US);
			address.setLocality("Springfield");
			return Arrays.asList(address);
		}
	}

	@Test
	@Config(shadows = ShadowSpringfieldGeocoder.class)
	public void theDetectedCityCanBeTheNewAlbumsName() {
		Application app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted so the dialog can listen for a fix without asking.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		CreateAlbumDialog dialog = Robolectric.buildActivity(CreateAlbumDialog.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(System.currentTimeMillis());
		// A GPS fix timed now is fed to the location manager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Three seconds of idling let the geocoder lookup deliver its result; the count of 1 shows
		// no further lookup followed.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the fix came in time: no fallback after it
		assertEquals("You are in Springfield", ((TextView) dialog.findViewById(R.id.txtLocationDetected)).getText().toString());
		assertEquals(1, ShadowSpringfieldGeocoder.lookups);
		// Tapping the pin takes the detected city as the name; the result then carries album_name
		// and location_used true.
		dialog.findViewById(R.id.imgPin).performClick();
		dialog.findViewById(R.id.btnChangeName).performClick();
		Intent result = shadowOf(dialog).getResultIntent();
		assertEquals("Springfield", result.getStringExtra("album_name"));
		assertTrue(result.getBooleanExtra("location_used", false));
	}

	/** After one denial (the system then expects a rationale) a new dialog still asks for location. */
	@Test
	public void locationIsAskedForAgainAfterADenial() {
		// A rationale flag of true stands for a previous denial; the dialog must still request
		// fine location with code 1.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		CreateAlbumDialog dialog = Robolectric.buildActivity(CreateAlbumDialog.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(dialog).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
	}

	/** A launch of the album list in a new process, with the prompt's 10 seconds passed; the prompt or null. */
	static Dialog rateLaunch(long launches, long firstLaunch) {
		// Clearing the static shownLater flag and writing launch_count and date_firstlaunch make
		// each call look like a new process with that history.
		ReflectionHelpers.setStaticField(AppRater.class, "shownLater", false);
		RuntimeEnvironment.getApplication().getSharedPreferences("apprater2", 0).edit()
				.putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();
		// Resetting the dialog record makes the latest dialog one shown by this launch, or null.
		ShadowDialog.reset();
		launch(new Intent(Intent.ACTION_MAIN));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void ratePromptComesAfterEnoughLaunchesAndDaysRateOpensTheStoreNoThanksStopsIt() {
		// fourDaysAgo is now minus 4 × 24 × 3600 × 1000 = 345,600,000 ms.
		long now = System.currentTimeMillis(), fourDaysAgo = now - 4 * 24 * 3600 * 1000L;
		assertNull(rateLaunch(6, now)); // the 7th launch on the first day
		assertNull(rateLaunch(5, fourDaysAgo)); // the 6th launch
		// Six stored launches four days back bring the prompt; the same count on the first day, or
		// five launches four days back, did not.
		Dialog prompt = rateLaunch(6, fourDaysAgo);
		prompt.findViewById(R.id.btnRate).performClick();
		assertFalse(prompt.isShowing());
		assertEquals("market://details?id=com.cyletra.foozer",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// After No thanks, a later launch that meets both thresholds shows no prompt.
		rateLaunch(7, fourDaysAgo).findViewById(R.id.btnCancelRate).performClick();
		assertNull(rateLaunch(8, fourDaysAgo));
	}
}
