/*
 * Shows the user's albums from albumManager in a main list, with a second one-row list that holds
 * the pinned album. Tapping a row opens a popup menu whose actions open, pin, hide, export,
 * delete, move or ignore the album, while swipe callbacks and NFC capture messages start the
 * camera for an album. onCreate reads the intent and builds the views, onStart refills the shared
 * albums list behind the adapter, and onResume checks storage permission before showing content.
 * Most actions end in refreshAlbums, which can reload the store, reapply the search filter and
 * update the header, while background tasks report back through onProgressUpdate.
 */
package com.cyletra.foozer.free.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.devoteam.quickaction.QuickActionItem;
import com.fortysevendeg.android.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.android.swipelistview.SwipeListView;
import com.google.common.collect.Lists;
import com.cyletra.util.KeyboardUtils;
import com.cyletra.util.Percentages;
import com.cyletra.common.util.SoundPlayer;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.adapter.AlbumBrowserAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumFilter;
import com.cyletra.foozer.free.album.AlbumPopupMenu;
import com.cyletra.foozer.free.album.SortOption;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.move.AlbumDeleteTask;
import com.cyletra.foozer.free.move.ProgressTask;
import com.cyletra.foozer.free.move.CreateAlbumTask;
import com.cyletra.foozer.free.move.MediaScanTask;
import com.cyletra.foozer.free.move.TaskProgress;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.nfc.CaptureSettings;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.storage.StorageLocator;
import com.cyletra.foozer.free.util.AlbumShortcuts;
import com.cyletra.foozer.free.util.AlbumText;
import com.cyletra.foozer.free.util.AppRater;
import com.cyletra.foozer.free.util.CameraLauncher;
import com.cyletra.foozer.free.util.LinkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Serves as the click listener for quick-action popup items through onClick and for taps on
 * albumList through onItemClick.
 */
public class AlbumBrowserActivity extends NfcActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bundle key for the selected album in saved state; the filter uses the literal key "filter"
	 * instead.
	 */
	private static final String ALBUM_KEY = "selected";

	/**
	 * Extra read from ACTION_SEARCH intents into filter.
	 */
	private static final String PARAM_QUERY = "query";

	/**
	 * The album that the popup actions and confirmation dialogs act on. selectAlbum sets it,
	 * onRestoreInstanceState restores it, and it is cleared when the tapped album no longer
	 * exists.
	 */
	private Album2 selectedAlbum;

	private SwipeListView albumList;

	/**
	 * Shows either one pinned album or an empty adapter, so the pinned album never appears in
	 * albumList as well.
	 */
	private SwipeListView pinnedList;

	private AlbumBrowserAdapter adapter;

	private PreferenceListener prefListener;

	private AnimationSet listAnimation;

	private AlbumPopupMenu quickMenu;

	private MenuItem searchItem;

	private SearchView searchView;

	private TextView emptyMessage;

	/**
	 * Search text. When blank, reloadAlbums shows every album and moves the pinned one into
	 * pinnedList.
	 */
	private String filter;

	/**
	 * The same list instance backs the adapter, so reloadAlbums clears and refills it in place
	 * rather than replacing it, and togglePin edits it directly.
	 */
	private List<Album2> albums;

	/**
	 * Result of the last check in onResume; showContent branches on it.
	 */
	private boolean hasPermission;

	Settings settings;

	StorageLocator pathResolver;

	TaskScheduler taskRunner;

	Application application;

	/** check permissions */
	PermissionHandler permissions;

	// set when started to pick content
	private boolean pickMode = false;
	/**
	 * Taken from the intent type and passed on to createPickIntent.
	 */
	private String pickType = "";

	/**
	 * Filling the fields here means settings, taskRunner, permissions and the others are ready
	 * before any lifecycle callback runs.
	 */
	public AlbumBrowserActivity() {
		// inject dependencies
		FoozerApp.getInstance().getComponent().inject(this);
	}

	/**
	 * GET_CONTENT and PICK switch taps to return content to the caller, and SEARCH sets the
	 * filter. Other actions change nothing, and pickMode is never set back to false here.
	 */
	private void handleIntent(Intent intent) {
		final String action = intent.getAction();
		if (Intent.ACTION_GET_CONTENT.equals(action)
				|| Intent.ACTION_PICK.equals(action)) {
			pickMode = true;
			pickType = intent.getType();
		} else if (Intent.ACTION_SEARCH.equals(action)) {
			filter = intent.getStringExtra(PARAM_QUERY);
		}

	}

	@Override
	protected void onNewIntent(Intent aIntent) {
		// Updates pickMode or filter and shows the list under the new filter at once.
		handleIntent(aIntent);
		reloadAlbums();
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);

		// Read before the views exist, so pickMode and filter are already set when onStart loads
		// albums.
		handleIntent(getIntent());

		setContentView(R.layout.lay_album_browser);

		this.pinnedList = findViewById(R.id.pinned_album_holder);
		this.albumList = findViewById(R.id.album_viewer_list);
		this.emptyMessage = findViewById(R.id.emptyListMessage);

		// Both lists get the same kind of listeners, each bound to its own list.
		setupListViews(this.albumList, this.pinnedList);

		this.albumList.setOnItemClickListener(this);

		// Needs albumList already found, because the layout animation is installed on it.
		setupAnimations();
		setupPreferenceListener();

		AppRater.showLater(this, 10000);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked on every resume, so a permission granted from system settings takes effect when
		// the user comes back.
		hasPermission = this.permissions.hasWriteStorage(this);
		if (!hasPermission) {
			// Request code 1 is the one onRequestPermissionsResult handles.
			this.permissions.requestWriteStorage(this, 1);
			showPermissionMessage();
		} else {
			showContent();
			updateTitle();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		// onResume left hasPermission false, so a grant here reaches showContent's restart branch.
		// For example, if the user grants, showContent calls restartApp(1000).
		case 1: {
			// An empty grantResults array counts as a denial.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showContent();
			} else {
				showPermissionMessage();
			}
		}
		}
	}

	/**
	 * Hides the list and shows the explanation text with a link; tapping the link asks for read
	 * and write storage with the same code 1.
	 */
	private void showPermissionMessage() {
		this.emptyMessage.setVisibility(View.VISIBLE);
		this.albumList.setVisibility(View.GONE);

		String text = getString(R.string.empty_list_text, getText(R.string.app_name));
		String linkText = getString(R.string.empty_list_link_text);
		LinkUtils.linkText(this.emptyMessage, text, linkText, new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				AlbumBrowserActivity.this.permissions.requestWriteAndReadStorage(
						AlbumBrowserActivity.this, 1);
			}
		});
	}


	private void showContent() {
		this.emptyMessage.setVisibility(View.GONE);
		this.albumList.setVisibility(View.VISIBLE);
		if (!hasPermission) {
			Log.d("foozer","Restarting application to get permission");
			restartApp(1000);
		} else {
			checkEmptyState();
		}
	}

	/**
	 * Schedules a relaunch of the current intent through AlarmManager RTC at now plus ms and then
	 * ends the process. The new process runs the permission check again in onResume.
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent with id 0.
	 */
	private void restartApp(int ms) {
		// restart automatically to get album list with proper permissions
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(this,
				mPendingIntentId, getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + ms, mPendingIntent);
		System.exit(0);
	}

	private void setupListViews(SwipeListView... lists) {
		// list is final so the callbacks below act on the list that raised them, pinned or main.
		for (final SwipeListView list : lists) {
			// onCreateActionMode returns true so the mode starts; action item clicks are consumed
			// with no effect, and onPrepareActionMode reports no menu change.
			list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

				@Override
				public void onItemCheckedStateChanged(ActionMode mode,
						int position, long id, boolean checked) {
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return true;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return true;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
			list.setSwipeListViewListener(new BaseSwipeListViewListener() {

				// Holds the last checkedState given to onOpened; onClickBackView passes its negation
				// as pickVideo, so true here starts the camera with pickVideo false.
				private boolean lastChecked;

				@Override
				public void onClosed(int position, boolean checkedState) {
				}

				@Override
				public void onStartOpen(int position, int actionCode, boolean opened) {
					closeOpenedItems();
				}

				@Override
				public void onClickBackView(int position) {
					// The album comes from this list's own adapter, so a position in pinnedList
					// resolves to the pinned album. The camera starts 250 ms later through
					// startCameraDelayed.
					AlbumBrowserAdapter adapter = ((AlbumBrowserAdapter) list
							.getAdapter());
					Album2 album = adapter.getItem(position);
					startCameraDelayed(album, !this.lastChecked, 250);
					list.closeOpenedItems();
				}

				@Override
				public void onClickFrontView(int position) {
					// Goes through the same handleItemClick as a plain tap, so pick mode applies
					// here as well.
					View view = AlbumText.getViewAt(list, position);
					handleItemClick(list, view, position);
				}

				@Override
				public void onOpened(int position, boolean checkedState) {
					this.lastChecked = checkedState;
					// Sound plays only when settings enable it.
					playCameraSound();
				}
			});
		}
	}

	protected void closeOpenedItems() {
		this.albumList.closeOpenedItems();
		this.pinnedList.closeOpenedItems();
	}

	protected void playCameraSound() {
		// All three sound helpers check isSoundEnabled, so muting affects camera, pin and unpin
		// sounds alike.
		if (this.settings.isSoundEnabled())
			SoundPlayer.play(this, R.raw.prepare_camera_sound);
	}

	protected void playPinSound() {
		if (this.settings.isSoundEnabled())
			SoundPlayer.play(this, R.raw.pin_sound);
	}

	protected void playUnpinSound() {
		if (this.settings.isSoundEnabled())
			SoundPlayer.play(this, R.raw.unpin_sound);
	}

	private void updateTitle() {
		// This branch counts the adapter's rows, so the adapter must exist; onStart creates it in
		// reloadAlbums before onResume calls this.
		if (Percentages.isNotBlank(this.filter)) {
			String title = getString(R.string.search_title, this.filter);
			String subtitle = getString(
					R.string.search_results,
					getString(R.string.header_album_count, Integer.valueOf(this.adapter
							.getCount())));
			setActionBarTitle(title);
			setActionBarSubtitle(subtitle);
		} else {
			String headerTitle = getString(R.string.lbl_album_browser);
			setActionBarTitle(headerTitle);

			// With counts of 12 from countAlbums(false) and 3 from countAlbums(true), the
			// subtitle shows 9 when hidden albums are off, or both 12 and 3 when they are on.
			int nonHiddenCount = this.albumManager.countAlbums(false);
			int hiddenCount = this.albumManager.countAlbums(true);
			int totalCount = nonHiddenCount - hiddenCount;

			if (!this.settings.isAlbumHidden()) {
				String subTitle = getString(R.string.header_album_count,
						Integer.valueOf(totalCount));
				setActionBarSubtitle(subTitle);
			} else {
				String subTitle = getString(R.string.header_all_album_count,
						Integer.valueOf(nonHiddenCount),
						Integer.valueOf(hiddenCount));
				setActionBarSubtitle(subTitle);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading first makes sure the adapter exists and holds the current albums before the
		// saved selection is looked up in it.
		reloadAlbums();

		if (this.selectedAlbum != null)
			this.albumList
					.setSelection(this.adapter.getPosition(this.selectedAlbum));
	}

	private void checkEmptyState() {
		// A rescan starts only when the store has no albums at all, and it does not update
		// widgets.
		if (this.albumManager.getAlbums().isEmpty()) {
			rescanAlbums(false);
		}
	}

	private void setupPreferenceListener() {
		// The listener is registered once and kept in a field, since SharedPreferences does not
		// keep a strong reference to it.
		if (this.prefListener == null) {
			this.prefListener = new PreferenceListener();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.registerOnSharedPreferenceChangeListener(this.prefListener);
		}
	}

	/**
	 * Rows fade in over 150 ms while sliding down from one row height above over 200 ms. The 0.5
	 * delay starts each row half an animation duration after the previous one.
	 */
	private void setupAnimations() {
		if (this.listAnimation == null) {
			this.listAnimation = new AnimationSet(true);

			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(150L);
			this.listAnimation.addAnimation(animation);

			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(200L);
			this.listAnimation.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					this.listAnimation, 0.5f);
			this.albumList.setLayoutAnimation(controller);
		}
	}

	/**
	 * Ids come from onClick: 0 delete, 1 move, 2 ignore. Created dialogs are cached and reused, so
	 * onPrepareDialog fills in the album name. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int dialogId) {
		Dialog pickedDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (dialogId) {
		case 0:
			builder.setMessage(R.string.dlg_delete_album_confirm)
					.setCancelable(false)
					.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialoginterface, int i) {
							deleteAlbum(AlbumBrowserActivity.this.selectedAlbum);
							// Deletes and then reloads the store, so the list drops the album.
							refreshAlbums(true);
						}
					})
					.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Only the delete dialog is removed on No, so it is built fresh next
							// time; the move and ignore dialogs stay cached.
							dialog.cancel();
							AlbumBrowserActivity.this
									.removeDialog(0);
						}
					});
			pickedDialog = builder.create();
			break;

		case 1:
			builder.setMessage(getString(R.string.dlg_move_to))
					.setCancelable(false)
					.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							moveAlbum(AlbumBrowserActivity.this.selectedAlbum);
						}
					})
					.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			pickedDialog = builder.create();
			break;
		case 2:
			builder.setMessage(R.string.dlg_ignore_confirm)
					.setCancelable(false)
					.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							ignoreAlbum(AlbumBrowserActivity.this.selectedAlbum);
						}
					})
					.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			pickedDialog = builder.create();
			break;
		}

		return pickedDialog;
	}

	/**
	 * Runs before every show, so the message names the current selectedAlbum, which must not be
	 * null. Delete and move also vibrate for 200 ms.
	 */
	protected void onPrepareDialog(int dialogId, Dialog dialog) {
		switch (dialogId) {
		case 0:
			String message = getString(R.string.dlg_delete_album_confirm,
					this.selectedAlbum.getName());
			((AlertDialog) dialog).setMessage(message);
			FoozerApp.getInstance().vibrate(200);
			break;
		case 1:
			String move = getString(R.string.dlg_move_to,
					this.selectedAlbum.getName(), this.pathResolver.getLabelFor(this.selectedAlbum.getDir()));
			((AlertDialog) dialog).setMessage(move);
			FoozerApp.getInstance().vibrate(200);
			break;
		case 2:
			String ignore = getString(R.string.dlg_ignore_confirm,
					this.selectedAlbum.getName());
			((AlertDialog) dialog).setMessage(ignore);
			break;
		}
	}

	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Missing keys give null, so a fresh state leaves no selection and no filter.
		this.selectedAlbum = (Album2) state.getSerializable(ALBUM_KEY);
		this.filter = state.getString("filter");
	}

	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Values are stored only when present, so a restore returns null for them otherwise.
		if (this.selectedAlbum != null)
			state.putSerializable(ALBUM_KEY, this.selectedAlbum);
		if (Percentages.isNotBlank(this.filter))
			state.putString("filter", this.filter);
	}

	@Override
	protected int getLayoutId() {
		return R.id.layAlbumBrowser;
	}

	@Override
	protected void resetTitle() {
		String headerTitle = getString(R.string.lbl_album_browser);
		setActionBarTitle(headerTitle);
	}

	/**
	 * Choosing the name sort for the first time switches the key and keeps the direction. Choosing
	 * it again reverses the direction, so NAME ascending becomes NAME in the reverse order. The
	 * option is saved, then the store is reloaded.
	 */
	private void sortByName() {
		SortOption sort = this.settings.getSortOptions();

		if (!sort.getSortKey().equals(SortOption.SortKey.NAME)) {
			sort.setSortKey(SortOption.SortKey.NAME);
			this.settings.setSortOptions(sort);
		} else {
			sort.setDirection(sort.getDirection().reverse());
			this.settings.setSortOptions(sort);
		}

		refreshAlbums(true);
	}

	/**
	 * Same switch-or-reverse rule as sortByName, for the DATE key.
	 */
	private void sortByDate() {
		SortOption sort = this.settings.getSortOptions();

		if (!sort.getSortKey().equals(SortOption.SortKey.DATE)) {
			sort.setSortKey(SortOption.SortKey.DATE);
			this.settings.setSortOptions(sort);
		} else {
			sort.setDirection(sort.getDirection().reverse());
			this.settings.setSortOptions(sort);
		}

		refreshAlbums(true);
	}

	public void onItemClick(AdapterView<?> aAdapter, View view, int position,
			long id) {
		handleItemClick((ListView) aAdapter, view, position);
	}

	/**
	 * In pick mode the tap starts a pick intent with request code 33, and onActivityResult returns
	 * the resulting uri to the caller. Otherwise the popup menu opens.
	 */
	private void handleItemClick(ListView aList, View view, int position) {
		if (pickMode)
			startActivityForResult(AlbumText.createPickIntent(this,
					((AlbumBrowserAdapter) aList.getAdapter()).getItem(position), pickMode, pickType),
					33);
		else
			selectAlbum(aList, view, position);
	}

	private void selectAlbum(ListView aList, View view, int position) {
		this.selectedAlbum = ((AlbumBrowserAdapter) aList.getAdapter())
				.getItem(position);

		// An album that no longer exists is removed from the store, the list is refreshed from
		// cached store data, and the selection is cleared.
		if (this.selectedAlbum != null) {
			if (this.selectedAlbum.exists())
				showPopupMenu(view, this.selectedAlbum);
			else {
				removeAlbum(this.selectedAlbum);
				refreshAlbums(false);
				this.selectedAlbum = null;
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_album_browser, menu);

		SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		this.searchItem = menu.findItem(R.id.menu_item_search);
		this.searchView = ((SearchView) this.searchItem.getActionView());
		// Each non-blank text change filters the list live through searchAlbums. Submitting
		// collapses the view but keeps the filter; clearing the text collapses it and hides the
		// keyboard.
		this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public boolean onQueryTextSubmit(String query) {
				collapseSearch(false);
				return true;
			}

			public boolean onQueryTextChange(String newText) {
				if (Percentages.isNotBlank(newText))
					AlbumBrowserActivity.this.searchAlbums(newText);
				else if (!AlbumBrowserActivity.this.searchView.isIconified()) {
					// An iconified view is being collapsed, which clears the text again.
					collapseSearch(false);
					KeyboardUtils.hideKeyboard(
							AlbumBrowserActivity.this,
							AlbumBrowserActivity.this.searchView);
				}

				return true;
			}
		});
		this.searchView.setSearchableInfo(manager
				.getSearchableInfo(getComponentName()));

		return super.onCreateOptionsMenu(menu);
	}

	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		QuickActionItem quickView = (QuickActionItem) view;
		int id = this.quickMenu.indexOf(quickView);

		this.quickMenu.dismiss();

		switch (id) {
		case 2:
			openAlbum(this.selectedAlbum);
			break;
		case 1:
			startCameraForSelectedAlbum();
			break;
		case 3:
			togglePin(this.selectedAlbum);
			break;
		case 4:
			renameAlbum();
			break;
		case 5:
			toggleHidden(this.selectedAlbum);
			break;
		case 7:
			showDialog(0);
			break;
		case 8:
			showDialog(1);
			break;
		case 10:
			showDialog(2);
			break;
		case 9:
			AlbumShortcuts.createInstallShortcut(this.tracker,
					selectedAlbum);
			break;
		}
	}

	private void resetPinnedList() {
		this.pinnedList.setAdapter(AlbumBrowserAdapter.createEmpty(this));
		playUnpinSound();
	}

	/**
	 * The old pinned album was taken out of albums by showPinnedAlbum, so it is put back first.
	 * For example, with A pinned, pinning B adds A back, removes B and shows B alone in
	 * pinnedList. The edited list is then sorted, and the adapter is told about the change.
	 */
	private void togglePin(Album2 aAlbum) {
		// re-add previously pinned album
		if (this.albumManager.getSelectedAlbum() != null)
			this.albums.add(this.albumManager.getSelectedAlbum());

		if (this.albumManager.isSelected(aAlbum)) {
			this.albumManager.clearSelection();
			this.pinnedList.setAdapter(AlbumBrowserAdapter.createEmpty(this));
			playUnpinSound();
		} else {
			this.albumManager.selectAlbum(aAlbum);
			this.albums.remove(aAlbum);
			this.pinnedList.setAdapter(new AlbumBrowserAdapter(this, aAlbum,
					false));
			this.tracker.logPinnedAlbum(this);
			playPinSound();
		}

		this.albumManager.sortAlbums(this.albums);
		this.adapter.notifyDataSetChanged();

	}

	private void ignoreAlbum(Album2 aAlbum) {
		// Refreshes only when the store reports that the album was ignored.
		if (this.albumManager.ignoreAlbum(aAlbum))
			refreshAlbums(true);
	}

	private void openAlbum(Album2 aAlbum) {
		Intent intent = AlbumText.createViewIntent(this, aAlbum);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void startCameraForSelectedAlbum() {
		startCameraForAlbum(this.selectedAlbum, false);
	}

	/**
	 * Passes 30, the request code onActivityResult answers with a refresh.
	 */
	private void startCameraForAlbum(Album2 aAlbum, boolean pickVideo) {
		CameraLauncher.startCamera(this.tracker, this.albumManager, this,
				pickVideo, aAlbum, Integer
						.valueOf(30));
	}

	private void startCameraForCameraAlbum(boolean pickVideo) {
		Album2 currentAlbum = this.albumManager.getCameraAlbum();
		CameraLauncher.startCamera(this.tracker, this.albumManager, this,
				pickVideo, currentAlbum, Integer
						.valueOf(30));
	}

	/** starts the camera after a delay */
	private void startCameraDelayed(final Album2 aAlbum,
			final boolean pickVideo, int milliseconds) {
		// The Handler is tied to the calling thread, so the launch runs on the UI thread after the
		// delay and keeps this activity referenced until then.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				CameraLauncher.startCamera(tracker, albumManager,
						AlbumBrowserActivity.this, pickVideo, aAlbum,
						Integer.valueOf(30));
			}
		}, milliseconds);
	}

	/**
	 * Every branch falls through to super, whose result is returned even for items handled here.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_item_sort_alphabetically:
			sortByName();
			break;

		case R.id.menu_item_sort_chronologically:
			sortByDate();
			break;

		case R.id.menu_item_new_album:
			createAlbum();
			break;

		case R.id.menu_item_rescan:
			rescanAlbums(true);
			break;

		case R.id.menu_item_search:
			onSearchRequested();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void rescanAlbums(boolean aUpdateWidget) {
		// Collapsing with refresh clears the filter first, so the scan results are not filtered.
		collapseSearch(true);

		try {
			boolean rescan = this.taskRunner.enqueue(new MediaScanTask(this,
					true));
			// The view is emptied only when the scan task was queued; onProgressUpdate then adds
			// albums as they are reported. A read error shows as a toast, and the list stays as it
			// was.
			if (rescan) {
				if (aUpdateWidget)
					this.tracker.logRescan(this);
				this.adapter.clear();
				this.adapter.notifyDataSetInvalidated();
				updateTitle();
			}
		} catch (AlbumReadException exc) {
			Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored. Codes 31, 32, 33 and 71 match createAlbum,
		// renameAlbum, handleItemClick and CameraLauncher.startAlbumChooser.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 30:
				refreshAlbums(true);
				break;
			case 31:
				onAlbumCreated(data);
				break;
			case 32:
				AlbumText.handleExportResult(tracker, albumManager, taskRunner, this, data);
				break;
			case 33:
				returnPickedUri(data.getData());
				break;
			case 71:
				// As in AlbumViewerActivity: the chosen album becomes the camera path, then the camera
				// starts.
				String cameraAlbum = data.getStringExtra("album_path");
				settings.setCameraPath(cameraAlbum);
				albumManager.setPrimaryAlbum(albumManager.findAlbumByName(cameraAlbum));
				CameraLauncher.startCamera(tracker, albumManager, this, false);
				break;
			case 99:
				refreshAlbums(true);
				break;
			}
		}

	}

	/**
	 * Finds the new album by the "album_name" extra and hides it if asked; a hide failure only
	 * shows a toast. It then selects the album's index among the albums now visible, which is -1
	 * if the album is hidden and hidden albums are off.
	 */
	private void onAlbumCreated(Intent aIntent) {
		String albumName = aIntent
				.getStringExtra("album_name");
		Album2 album = this.albumManager.createAlbum(albumName);

		if (CreateAlbumDialog.isHiddenRequested(aIntent)) {
			try {
				album.setHidden(true);
			} catch (AlbumReadException e) {
				Toast.makeText(this, getString(R.string.err_hiding_album),
						Toast.LENGTH_LONG).show();
			}
		}

		refreshAndSelect(true, this.albumManager.copyAlbums(this.settings
				.isAlbumHidden()).indexOf(album));

		if (CreateAlbumDialog.isGotoRequested(aIntent)) {
			openAlbum(album);
		}
	}

	protected void deleteAlbum(Album2 aAlbum) {
		try {
			// The pinned check must come before removeAlbum, while the store still reports the
			// album as pinned. Read errors show a toast, and any other exception is only logged.
			try {
				AlbumDeleteTask deleteAlbumTask = new AlbumDeleteTask(aAlbum,
						this);
				this.taskRunner.enqueue(deleteAlbumTask);

				if (this.albumManager.isSelected(aAlbum))
					resetPinnedList();
				
				this.albumManager.removeAlbum(aAlbum);
			} catch (AlbumReadException exc) {
				Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

			// work out what the next album will be once this has been deleted
			List<Album2> albums = this.albumManager
					.copyAlbums(this.settings.isAlbumHidden());
			int indexOfAlbum = albums.indexOf(aAlbum);
			int nextIndex = indexOfAlbum;
			if (indexOfAlbum == albums.size())
				nextIndex = indexOfAlbum - 1;
			refreshAlbums(true);
		} catch (Exception e) {
			Log.e("foozer",
					"Error deleting this album " + aAlbum.getName());
		}
	}

	protected void moveAlbum(Album2 aAlbum) {
		try {
			try {
				// The target directory comes from pathResolver.getMediaDir for the album's
				// directory. The CreateAlbumTask is queued, and a read error only shows a toast.
				File toDir = this.pathResolver.getMediaDir(aAlbum.getDir(), true);
				CreateAlbumTask createAlbumTask = new CreateAlbumTask(aAlbum,
						toDir, this);
				this.taskRunner.enqueue(createAlbumTask);
			} catch (AlbumReadException exc) {
				Toast.makeText(this, exc.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

			// work out what the next album will be once this has been moved
			List<Album2> albums = this.albumManager
					.copyAlbums(this.settings.isAlbumHidden());
			int indexOfAlbum = albums.indexOf(aAlbum);
			int nextIndex = indexOfAlbum;
			if (indexOfAlbum == albums.size())
				nextIndex = indexOfAlbum - 1;
			refreshAlbums(true);
		} catch (Exception e) {
			Log.e("foozer",
					"Error moving this album " + aAlbum.getName());
		}
	}

	/** reloads all albums, using any filter specified */
	private void reloadAlbums() {
		// The list object is created once and then refilled in place, and the adapter is built
		// around it only the first time. With a filter, only the albums that AlbumFilter returns
		// are kept. Without one, the pinned album moves to pinnedList.
		if (this.albums == null)
			this.albums = Lists.newArrayList();

		this.albums.clear();
		this.albums.addAll(this.albumManager.copyAlbums(this.settings.isAlbumHidden()));

		if (this.adapter == null) {
			this.adapter = new AlbumBrowserAdapter(this, this.albums, false);
			this.albumList.setAdapter(this.adapter);
		}

		if (Percentages.isNotBlank(this.filter)) {
			this.albums.retainAll(AlbumFilter.filterAlbums(this.albums,
					this.filter));
			this.tracker.logSearch();
		} else if (this.albumManager.getSelectedAlbum() != null)
			showPinnedAlbum();

		this.adapter.notifyDataSetChanged();
	}

	/** this will check for searching and de-filter the view if needed */
	public void onBackPressed() {
		if (!this.searchView.isIconified())
			collapseSearch(true);
		else if (Percentages.isNotBlank(this.filter)) {
			this.filter = null;
			refreshAlbums(false);
		} else
			super.onBackPressed();
	}

	private void collapseSearch(boolean refresh) {
		// Does nothing until the options menu has created the search view. With refresh false the
		// filter stays in place.
		if (this.searchView != null) {
			// Iconified first, so the text the collapse clears is not taken as the user's clearing.
			this.searchView.setIconified(true);
			this.searchItem.collapseActionView();
			if (refresh) {
				this.filter = null;
				refreshAlbums(false);
			}
		}
	}

	/** shows the pinned album in its own list instead of the main list */
	private void showPinnedAlbum() {
		// Acts only when the pinned album may be shown under the hidden setting. It is then
		// removed from albums so it does not appear in both lists.
		Album2 currentAlbum = this.albumManager.getSelectedAlbum();
		if (canShowInList(currentAlbum)) {
			this.albumManager.restoreSelectedAlbum();
			this.pinnedList.setAdapter(new AlbumBrowserAdapter(this,
					currentAlbum, false));
			this.albums.remove(currentAlbum);
		}
	}

	/**
	 * A null album gives false. When hidden albums are shown, every album passes; otherwise only
	 * albums that are not hidden pass.
	 */
	private boolean canShowInList(Album2 aAlbum) {
		// hidden albums are shown, or the album is not hidden
		return (aAlbum != null)
				&& (this.settings.isAlbumHidden() || 
						(!this.settings.isAlbumHidden() && !aAlbum.isHidden()));
	}

	private void showPopupMenu(final View view, final Album2 aAlbum) {
		// Posting defers the work until after the current event, so the row's window location and
		// size are read when they are up to date.
		new Handler().post(new Runnable() {
			public void run() {
				int[] location = new int[2];
				view.getLocationInWindow(location);
				Rect rect = new Rect(location[0], location[1], location[0]
						+ view.getWidth(), location[1] + view.getHeight());

				// The menu is built once with the first row it opens on; later calls reuse it with
				// a new rect and view.
				if (AlbumBrowserActivity.this.quickMenu == null)
					AlbumBrowserActivity.this.quickMenu = new AlbumPopupMenu(
							AlbumBrowserActivity.this, view, rect,
							AlbumBrowserActivity.this);

				// The actions shown depend on the album's camera flag, its hidden state and
				// whether it is pinned.
				AlbumBrowserActivity.this.quickMenu.updateMenu(aAlbum
						.isCamera(), aAlbum.isHidden(),
						AlbumBrowserActivity.this.albumManager.isSelected(aAlbum));
				AlbumBrowserActivity.this.quickMenu.setAnchor(rect, view);
			}
		});

	}

	/**
	 * After the toast, the album leaves the store at once, and reloadSynchronized runs on a
	 * separate thread. An exception there is only logged.
	 */
	private void removeAlbum(final Album2 aAlbum) {
		Toast.makeText(this, getString(R.string.err_album_removed),
				Toast.LENGTH_LONG).show();
		this.albumManager.removeAlbum(aAlbum);
		new Thread(new Runnable() {
			public void run() {
				try {
					aAlbum.reloadSynchronized();
				} catch (Exception e) {
					Log.d("foozer", "Error removing album", e);
				}
			}
		}).start();
	}

	/**
	 * With aReloadStore false, only the cached store data is filtered again and the header is
	 * recomputed.
	 */
	private void refreshAlbums(boolean aReloadStore) {
		if (aReloadStore)
			this.albumManager.resortAlbums();
		reloadAlbums();
		updateTitle();
		this.adapter.notifyDataSetChanged();
	}

	private void refreshAndSelect(boolean aReloadStore, int index) {
		refreshAlbums(aReloadStore);
		// An index of -1 from the caller is passed straight to setSelection.
		this.albumList.setSelection(index);
	}

	private void renameAlbum() {
		Intent intent = AlbumText.createExportIntent(this, this.selectedAlbum);
		startActivityForResult(intent,
				32);
	}

	private void createAlbum() {
		Intent intent = AlbumText.createNewAlbumIntent(this);
		startActivityForResult(intent,
				31);
		// Refreshes right away; the created album is handled later under request code 31.
		refreshAlbums(false);
	}

	/**
	 * Hiding an album while hidden albums are off drops the adapter so reloadAlbums builds a new
	 * one and sets it on albumList.
	 */
	private void toggleHidden(Album2 aAlbum) {
		int errorMessage = 0;
		try {
			boolean newState = true;
			int successMessage;
			if (aAlbum.isHidden()) {
				errorMessage = R.string.err_unhiding_album;
				successMessage = R.string.album_unhidden;
				aAlbum.setHidden(false);
			} else {
				errorMessage = R.string.err_hiding_album;
				successMessage = R.string.album_hidden;
				aAlbum.setHidden(true);

				if (!this.settings.isAlbumHidden()) {
					this.adapter = null;
				}

				reloadAlbums();

			}

			refreshAndSelect(false, this.albumManager.copyAlbums(this.settings.isAlbumHidden()).indexOf(aAlbum));
			Toast.makeText(this, getString(successMessage, aAlbum.getName()),
					Toast.LENGTH_SHORT).show();
			// newState is always true, so widgets get true when the album ends up visible and
			// false when it ends up hidden.
			this.tracker.logAlbumVisibility(this, aAlbum.isHidden() ? false : newState);
		} catch (AlbumReadException exc) {
			Toast.makeText(this, getString(errorMessage), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public Class<? extends PreferenceActivity> getSettingsClass() {
		return FoozerApp.getInstance().getPreferencesClass();
	}

	@Override
	protected boolean isMainScreen() {
		return true;
	}

	private void returnPickedUri(Uri content) {
		// The picked uri goes back as the result intent's data, and finish returns control to the
		// caller.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setData(content);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onProgressUpdate(ProgressTask task, TaskProgress progress) {

		// While a task runs, an empty list triggers a full refresh. Otherwise an album sent as
		// progress data is added if the hidden setting lets it show.
		if (progress.getStatus().equals(TaskProgress.Status.RUNNING)) {
			// if albums are not loaded, requires a reload
			if (this.albums == null || this.albums.size() == 0)
				refreshAlbums(false);

			else if ((progress.getData() instanceof Album2)) {
				Album2 album = (Album2) progress.getData();
				if (!album.isHidden() || this.settings.isAlbumHidden())
					addAlbumIfMissing(album);
			}
		}

		// When a task is ending, the header is recomputed, the device vibrates for 200 ms, and the
		// pinned album is moved out of the main list again.
		if (progress.getStatus().equals(TaskProgress.Status.ENDING)) {
			updateTitle();
			FoozerApp.getInstance().vibrate(200);
			showPinnedAlbum();
		}

	}

	private void addAlbumIfMissing(Album2 album) {
		// A position of -1 means the album is absent, so albums that are already listed are not
		// added twice.
		if (this.adapter.getPosition(album) == -1) {
			this.adapter.add(album);
			updateTitle();
			showPinnedAlbum();
		}
		this.adapter.notifyDataSetChanged();
	}

	private void searchAlbums(String query) {
		// Clears the adapter before refreshing, so the list is rebuilt from cached store data
		// under the new filter.
		this.filter = query;
		this.adapter.clear();
		this.adapter.notifyDataSetInvalidated();
		refreshAlbums(false);
	}

	@Override
	public void onNfcMessage(CaptureSettings captureSettings) {

		// VIDEO captures launch the camera with pickVideo true; any other media type gives false.
		boolean pickVideo = captureSettings.getMediaType().equals(
				CaptureSettings.MediaType.VIDEO);

		if (captureSettings.getDestination().equals(
				CaptureSettings.ShootDestination.SHOOT_ON_LAST_ALBUM)) {
			startCameraForCameraAlbum(pickVideo);
		}

		if (captureSettings.getDestination()
				.equals(CaptureSettings.ShootDestination.SHOOT_ON_ALBUM)) {
			// The first extra is matched as a full path first, then as a plain name when it has no
			// separator. Otherwise it is created as a directory under external storage. The list
			// is always refreshed with a store reload at the end.
			String albumName = captureSettings.getExtras().get(0);
			Album2 album = this.albumManager.findAlbumByName(albumName);

			if (album != null) {
				// long path
				startCameraForAlbum(album, pickVideo);
			} else {
				if (!albumName.contains(File.separator)) {
					// short path
					startCameraForAlbum(
							this.albumManager.createAlbum(albumName), pickVideo);
				} else {
					// new album
					File baseDir = Environment.getExternalStorageDirectory();
					File additionalDir = new File(
							baseDir
									+ File.separator + albumName);
					// A name such as "../x" resolves outside baseDir, so it is only logged and no
					// directory or camera launch follows.
					if (isWithinDir(baseDir, additionalDir)) {
						additionalDir.mkdirs();
						startCameraForAlbum(new Album2(
								additionalDir), pickVideo);
					} else {
						Log.d("foozer", "Album path outside storage: " + albumName);
					}
				}
			}
		}
		refreshAlbums(true);

	}

	/**
	 * Canonical paths resolve ".." and links before comparing. Adding the trailing separator keeps
	 * a sibling such as "/sdcard2" from matching base "/sdcard". An IOException counts as outside.
	 */
	private static boolean isWithinDir(File baseDir, File file) {
		try {
			String base = baseDir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private class PreferenceListener implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Only "album.hide" refreshes the list, with a store reload; "camera.path.input" is only
		 * logged, and other keys are ignored.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			if (key.equals("album.hide")) {
				refreshAlbums(true);
				Log.d("foozer", key
						+ "changed on settings: list will be refreshed");
			}

			if (key.equals("camera.path.input")) {
				Log.d("foozer", "onSharedPreferenceChanged "
						+ key + " should list be refreshed?");
			}
		}
	}

}
