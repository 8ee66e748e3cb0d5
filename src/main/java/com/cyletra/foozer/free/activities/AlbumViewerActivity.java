/*
 * Shows one album as a thumbnail grid and handles browsing, multi-select and moving, deleting,
 * sharing or date-fixing the selected items. onCreate picks the album from an ALBUM_PATH extra or
 * from files shared in with ACTION_SEND/ACTION_SEND_MULTIPLE, binds the grid, then runs a
 * RescanTask that streams items in. Each item's hidden flag doubles as its selection mark, toggled
 * by clicks and read back by the adapter's checkbox. Long-running work goes through the injected
 * TaskScheduler, and onProgressUpdate leaves selection mode when such a task starts and reloads
 * the grid when it ends.
 */
package com.cyletra.foozer.free.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.adapter.MediaGalleryAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.Point2;
import com.cyletra.foozer.free.components.ButtonPanel;
import com.cyletra.foozer.free.components.ClickablePanel;
import com.cyletra.foozer.free.components.FooterDialog;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.move.ProgressTask;
import com.cyletra.foozer.free.move.DateFixTask;
import com.cyletra.foozer.free.move.LoadAlbumTask;
import com.cyletra.foozer.free.move.PhotoDeleteTask;
import com.cyletra.foozer.free.move.TaskProgress;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.util.AlbumText;
import com.cyletra.foozer.free.util.CameraLauncher;
import com.cyletra.foozer.free.util.ExifRotation;
import com.cyletra.foozer.free.util.FileDateWriter;
import com.cyletra.foozer.free.util.MediaTypes;
import com.cyletra.foozer.free.util.MimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AlbumViewerActivity extends ProgressActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Injected in onCreate through injectMembers; queues the move, delete and date-fix tasks.
	 */
	TaskScheduler taskRunner;
	Settings settings;
	private GridView gridView;
	private Album2 album;
	private MediaGalleryAdapter adapter;
	/**
	 * Last clicked item, kept so a result code from the viewer (request 11) can remove it from the
	 * adapter.
	 */
	private MediaItem selectedPhoto;
	/**
	 * chooserMode comes from the CHOOSER_MODE extra and, when set, replaces both selection and
	 * viewing with returning a picked item.
	 */
	private boolean selectionMode = false, chooserMode;
	private String chooserType = "*";
    private ButtonPanel buttonPanel;

    private MenuItem deleteItem, multiselectItem;
    private FooterDialog footerDialog;
    private TextView titleView;
    /**
     * Items passed to DateFixTask when the footer's OK button is pressed.
     */
    private List<MediaItem> fixList;
    private ShareActionProvider shareProvider;
    private MenuItem shareItem;

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_album_viewer, menu);
        shareItem = menu.findItem(R.id.menu_item_share);
        // Cached so selection changes can push a fresh share intent without going back through the
        // menu.
        shareProvider = (ShareActionProvider) shareItem.getActionProvider();
        deleteItem = menu.findItem(R.id.menu_album_delete);
        multiselectItem = menu.findItem(R.id.menu_item_multiselect);
		return super.onCreateOptionsMenu(menu);
	}

    private Intent createShareIntent(List<MediaItem> sharedList) {
        return MimeUtils.createShareIntent(this, sharedList, album.isHidden());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false while no album is loaded keeps the menu from showing; the camera album
        // loses the hide toggle entirely.
        MenuItem hideToggle = menu.findItem(R.id.menu_item_hide_toggle);
        if (album == null) {
            return false;
        } else if (album.isCamera()) {
            if (hideToggle != null) {
                menu.removeItem(hideToggle.getItemId());
            }
        } else if (album.isHidden()) {
            // Full alpha (255) for the unhide icon and a dimmed 80 for the hide icon, so the same
            // drawable signals the current state.
            setMenuItem(hideToggle, R.string.qmenu_unhide, android.R.drawable.ic_menu_view, 255);
        } else {
            setMenuItem(hideToggle, R.string.qmenu_hide, android.R.drawable.ic_menu_view, 80);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    protected void setMenuItem(MenuItem item, int titleId, int drawableId, int alpha) {
        if (item != null) {
            Drawable icon = getResources().getDrawable(drawableId);
            if (icon != null) {
                icon.setAlpha(alpha);
                item.setIcon(icon);
            }
            item.setTitle(getString(titleId));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and only closes the activity when not selecting.
        if (selectionMode) {
            setSelectionMode(-1, false, true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_album_delete) {
            FoozerApp.getInstance().vibrate(200);
            // Dialog 14 is the delete confirmation, built in onCreateDialog and given its message
            // in onPrepareDialog.
            showDialog(14);
		}
		if (item.getItemId() == R.id.menu_item_repair_thumb) {
			rescanAlbum();
		}
		if (item.getItemId() == R.id.menu_item_hide_toggle) {
			toggleHidden();
		}
		if (item.getItemId() == R.id.menu_item_multiselect) {
			setSelectionMode(-1, true, true);
		}
		if (matchesMenuItem(item, R.id.menu_item_take_photo)) {
			// Request code 13 makes onActivityResult reload the grid and scroll to the top after
			// capture.
			CameraLauncher.startCamera(tracker, albumManager,
					this, false, album, 13);
		}
		if (matchesMenuItem(item, R.id.menu_item_take_video)) {
			CameraLauncher.startCamera(tracker, albumManager,
					this, true, album, 13);
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		showTitle(false);
	}

    public void openAlbumChooser() {
        startAlbumChooser();
    }

    public void confirmDeleteSelection() {
        // Opens the delete confirmation, and only while selecting with at least one item in
        // album.getVideos().
        if (selectionMode && album.getVideos().size() > 0) {
            showDialog(14);
        }
    }

    public void exitSelection() {
        setSelectionMode(-1, false, true);
    }

    private void rescanAlbum() {
		// Clears the grid and shows the rescanning subtitle before the task re-adds items as it
		// finds them.
		adapter.clear();
		showTitle(true);
		new RescanTask().execute(new Album2[]{album});
        tracker.logRescan(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FoozerApp.getInstance().getComponent().inject(this);
		setContentView(R.layout.lay_album_viewer);
		Intent passedIntent = getIntent();

		// Three entry paths: files shared in (album found from their folder), a single shared
		// file, or an explicit ALBUM_PATH extra, which must be present or checkNotNull throws.
		if (Intent.ACTION_SEND_MULTIPLE.equals(passedIntent.getAction())) {
			handleSendMultiple(passedIntent);
		} else if (Intent.ACTION_SEND.equals(passedIntent.getAction())) {
			handleSingleSend(passedIntent);
		} else {
            String albumPath = Preconditions.checkNotNull(passedIntent.getExtras().getString(
					"ALBUM_PATH"));

            chooserMode = passedIntent.getExtras().getBoolean("CHOOSER_MODE", false);
            chooserType = passedIntent.getExtras().getString("CHOOSER_MODE_TYPE");
            if (chooserType == null) {
                chooserType = "*";
            }
			// An unknown path ends the activity before any view setup, so the code below can
			// assume album is set.
			album = albumManager.findAlbumByName(albumPath);
			if (album == null) {
				finish();
				return;
			}
			setActionBarTitle(album.getName());
		}
		// A share with no file found (see importUris) leaves album null: nothing to show.
		if (album == null) {
			finish();
			return;
		}
        initButtonPanel();
        initFooter();
        buttonPanel = findViewById(R.id.buttonMenu);
        // Restores the selection flag returned by onRetainNonConfigurationInstance across a
        // configuration change.
        if (getLastNonConfigurationInstance() != null) {
            selectionMode = (Boolean) getLastNonConfigurationInstance();
        }
        showTitle(true);
        bindAlbum(album);
		// Runs on the thread pool executor so the scan does not wait behind other AsyncTasks on
		// the default serial executor. Skipped while selecting (files shared in), as it would drop
		// the marks.
		if (!selectionMode)
			new RescanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Album2[]{album});
	}

    private void initFooter() {
        footerDialog = findViewById(R.id.FooterDialogFixMedia);
        titleView = findViewById(R.id.dialogTitle);
        ((TextView)findViewById(R.id.dialogMessage)).setText(R.string.ba_wrong_date_fix_question);
        footerDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixList = album.getVideos();
                fixDates(fixList);
            }
        });
    }

    private void initButtonPanel() {
        ButtonPanel panel = findViewById(R.id.buttonMenu);
        panel.setOnClickListener(new ClickablePanel.PanelClickListener() {
            @Override
            public void onPanelClick(View view, int index) {
                // Panel button index 0 moves the selection, 1 deletes it, 2 leaves selection mode.
                switch (index) {
                    case 0:
                        openAlbumChooser();
                        break;
                    case 1:
                        confirmDeleteSelection();
                        break;
                    case 2:
                        exitSelection();
                        break;
                }
            }
        });
    }

    private void handleSendMultiple(Intent intent) {
        List<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        importUris(list == null ? null : list.toArray(new Uri[0]));
    }

    private void importUris(Uri... uris) {
        File albumDir;
        // An empty share leaves album null, and onCreate then finishes.
        if (uris == null || uris.length == 0) {
            Log.d("foozer", "Open intent with an empty list received");
        } else {
            albumDir = null;
            // Takes the parent folder of the first shared file whose folder exists; if no URI
            // resolves to a path, albumDir stays null, and so does album.
            for (Uri uri : uris) {
                String path = getPathFromUri(uri);
                if (!Strings.isNullOrEmpty(path) && ((albumDir = new File(path).getParentFile()).exists())) {
                    break;
                }
            }
            if (albumDir == null) {
                return;
            }

            albumDir = Preconditions.checkNotNull(albumDir);

            album = albumManager.findAlbumByName(albumDir.getAbsolutePath());
            if (album == null) {
                album = new Album2(albumDir);
                albumManager.addOrReplaceAlbum(album);
            }
            // An album with no scanned items is refreshed once so the shared files can be found in
            // it.
            if (album.getItems().size() == 0) {
                album.refreshIfChanged(null);
            }

            // Runs before marking so the loop below decides which files are flagged.
            album.hideItems();

            for (Uri uri : uris) {
                String path = getPathFromUri(uri);
                if (!Percentages.isNotBlank(path)) {
                    Log.w("foozer", uri + " is invalid or was not found. Ignoring");
                    continue;
                }
                File image = new File(path);
                // Only files from the chosen folder are marked; shared files from other folders
                // are skipped.
                if (!image.getParentFile().equals(albumDir)) {
                    continue;
                }
                album.setFileHidden(image);
            }

            // Forces selection mode so startAlbumChooser actually opens the destination picker for
            // the marked files.
            selectionMode = true;
            startAlbumChooser();
        }
    }

    private void startAlbumChooser() {
        // Does nothing outside selection mode, since there is nothing to move.
        if (selectionMode) {
            Intent intent = new Intent(this, AlbumChooserActivity.class);
            intent.putExtra("source_album", album.getPath());
            // Request 51: onActivityResult moves the marked items to the returned album.
            startActivityForResult(intent, 51);
        }
    }

    private void handleSingleSend(Intent intent) {
        Uri shared = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        importUris(shared == null ? null : new Uri[]{shared});

    }

	public String getPathFromUri(Uri contentUri) {
		// Asks the content resolver for the DATA column of the URI; a null or empty cursor leaves
		// the empty string, which callers treat as no path.
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = { column };
		String path = "";
		Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
		try {
			if (cursor != null) {
			    final int columnIndex = cursor.getColumnIndexOrThrow(column);
			    if (cursor.moveToFirst())
			        path = cursor.getString(columnIndex);
			}
		} finally {
		    if (cursor != null) {
		        cursor.close();
		    }
		}
		return path;
	}

	@Override
	protected void setupActionBar() {
		if (getActionBar() == null) {
			return;
		}
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}
    protected void deleteSelectedItems() {

        try {
            showProgress();
            // Progress stays shown until the task reports through onProgressUpdate; on a read
            // error it is hidden again right away.
            taskRunner.enqueue(new PhotoDeleteTask(album, this));
        } catch (AlbumReadException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            hideProgress();
        }

    }

    @Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert = null;
		switch (id) {
        case 14:
            // The real message depends on the current selection, so it is filled in
            // onPrepareDialog each time the dialog opens.
            builder.setMessage("")
                    .setCancelable(false)
                    .setPositiveButton(getString(android.R.string.yes),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteSelectedItems();
                                    // removeDialog discards the cached dialog so the next
                                    // showDialog builds it anew.
                                    removeDialog(14);
                                }
                            })
                    .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            removeDialog(14);
                        }
                    });
            alert = builder.create();
            break;
			// Offered by checkEmptyAlbum when the album has no items and no media files on disk.
			case 12:
				builder.setMessage(getString(R.string.dg_delete_empty_album_title)).setCancelable(false)
						.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
                                deleteAlbumFromStorage();
								removeDialog(12);
							}
						})
						.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								removeDialog(12);
							}
						});
				alert = builder.create();
				break;
		}

		return alert;
	}

    private String buildDeleteMessage() {
        String msg = "";
        // Counts photos and videos among album.getVideos(); e.g. 3 photos and 0 videos gives
        // dlg_delete_confirm with 3, both non-zero gives the mixed string, and none gives an empty
        // message.
        Point2 counts = new Point2(
                MediaTypes.countPhotos(album.getVideos()),
                MediaTypes.countVideos(album.getVideos()));
        if (counts.x > 0 && counts.y == 0) {
            msg = FoozerApp.getInstance().getString(R.string.dlg_delete_confirm, counts.x);
        }
        if (counts.x == 0 && counts.y > 0) {
            msg = FoozerApp.getInstance().getString(R.string.dlg_delete_video_confirm, counts.y);
        }
        if (counts.x > 0 && counts.y > 0) {
            msg = FoozerApp.getInstance().getString(R.string.dlg_delete_mix_confirm, counts.x, counts.y);
        }
        return msg;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        AlertDialog alert;
        switch (id) {
            case 14:
                alert = ((AlertDialog) dialog);
                alert.setMessage(buildDeleteMessage());
            FoozerApp.getInstance().vibrate(200);
        }
        super.onPrepareDialog(id, dialog);
    }

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
		switch (reqCode) {
		case 51:
			if (resultCode == RESULT_OK){
				// Request 51 returns from the album chooser: the selection is moved, the grid
				// reloaded, and the destination opened if the chooser asked for it.
                Album2 destination = albumManager.findAlbumByName(AlbumChooserActivity.getAlbumPath(intent));
                moveToAlbum(destination);
				refreshGrid(album, true);
                if (AlbumChooserActivity.isMoveRequested(intent)) {
                    startActivity(AlbumText.createViewIntent(this, destination));
                }

			}
			break;
		case 13:
			if (resultCode == RESULT_OK) {
				// OK. Reload list
				refreshGrid(album, true);
				gridView.setSelection(0);
			}
			break;
		case 11:
			// Codes 100 and 101 from the viewer drop the viewed item from the grid; code 2
			// triggers a full rescan.
			switch (resultCode) {
			case 100:
			case 101:
				adapter.remove(selectedPhoto);
				refreshAlbum(album);
				break;
			case 2:
				rescanAlbum();
			default:
				break;
			}
			break;
		case 71:
			if (resultCode == RESULT_OK) {
				// Request 71 stores the chosen album as the camera path and then launches the
				// camera.
				String cameraAlbum = intent.getStringExtra("album_path");
				settings.setCameraPath(cameraAlbum);
				albumManager.setPrimaryAlbum(albumManager.findAlbumByName(cameraAlbum));
				CameraLauncher.startCamera(tracker, albumManager, this, false);
			}
				
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		  // Only the boolean selection flag survives rotation; marks live on the album items
		  // themselves.
		  return   selectionMode;
		}

	protected void moveToAlbum(Album2 destination) {
		try {
			showProgress();
			taskRunner.enqueue(new LoadAlbumTask(album, destination, this));
		} catch (AlbumReadException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	protected void fixDates(List<MediaItem> list) {
		try {
			showProgress();
			// When this task ends, onProgressUpdate clears the scanned list and rescans so
			// corrected items are re-read.
			taskRunner.enqueue(new DateFixTask(list, this));
		} catch (AlbumReadException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			hideProgress();
		}
	}

	private void checkEmptyAlbum() {
		// All three must hold: no items in memory, no media files on disk, and not the camera
		// album.
		if (album.getItems().size() == 0 && album.listMediaFiles().size() == 0 && !album.isCamera()) {
			showDialog(12);
		}
	}

	protected void bindAlbum(Album2 album) {

		gridView = findViewById(R.id.albumImageGrid);
		// The adapter is created once; later calls replace its contents with a copy of the album's
		// items.
		if (adapter == null) {
			adapter = new MediaGalleryAdapter(this, album, chooserType);
		} else {
			adapter.clear();
			adapter.addAll(album.getItemsCopy());
		}

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		// Column width follows the shared preview size so thumbnails and columns match.
		gridView.setColumnWidth(MediaTypes.getPreviewSize());
	}

	protected void addItemToGrid(MediaItem item) {
		if (adapter != null)
		{
			adapter.add(item);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Items whose file no longer exists are ignored; otherwise chooser mode wins over
		// selection mode, which wins over opening the viewer.
		selectedPhoto = album.getItem(position);
		if (!selectedPhoto.exists())
			return;
		if (chooserMode) {
            if (matchesChooserType(chooserType, selectedPhoto)) {
                returnPickedItem(selectedPhoto);
            }
		} else if (selectionMode) {
			toggleSelection(position);
        } else {
			openViewer(view, selectedPhoto);
		}
	}

    private boolean matchesChooserType(String chooserType, MediaItem selectedPhoto) {
        return ((MediaTypes.isImageFile(selectedPhoto.getFile())
                    && chooserType.equals("image/*"))
                    ||
                (MediaTypes.isVideo(selectedPhoto)
                    && chooserType.equals("video/*")
                ));
    }

    @SuppressLint("NewApi")
    private void openViewer(View view, MediaItem selectedPhoto) {
        Intent intent = new Intent(this, PhotoViewerSwipeActivity.class);
        intent.putExtra("PHOTO_ID", selectedPhoto);
        Drawable drawable = ((MediaGalleryAdapter.ThumbHolder) view.getTag()).photo.getDrawable();
                /*
                 * Scale up from the thumbnail only when it has a size,
                 * otherwise use the zoom transition
                 */
        if (Percentages.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN) && (drawable.getIntrinsicHeight() > 0 || drawable.getIntrinsicHeight() > 0)) {
            ActivityOptions options = ActivityOptions
                    .makeThumbnailScaleUpAnimation(
                            view,
                            ExifRotation.drawableToBitmap(drawable),
                            0, 0);
            // Request 11 lets onActivityResult react to deletions or rescans done in the viewer.
            startActivityForResult(intent, 11, options.toBundle());
        } else {
            startActivityForResult(intent, 11);
            overridePendingTransition(R.anim.activity_zoom, -1);
            overridePendingTransition(R.anim.activity_zoom, -1);
        }
    }

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press toggles selection mode and, when entering it, marks the pressed item.
		setSelectionMode(position, true, true);
		return true;
	}

	private void returnPickedItem(MediaItem selectedPhoto) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Returns the item's media URI as the result and closes, completing the pick for the
		// caller.
		intent.setData(FileDateWriter.getMediaUri(selectedPhoto));
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void toggleSelection(int position) {
		MediaItem item = album.getItem(position);
		// Flips the item's hidden flag, which is the selection mark the checkbox shows.
		item.setHidden(!item.isHidden());

		// The album's own hidden state chooses how the cell is found: by file hash when hidden, by
		// position otherwise.
		updateItemView(item, album.isHidden());
        // Share intent refresh waits 500 ms after the toggle.
        new DelayedPoster().postDelayed(new Runnable() {
            @Override
            public void run() {
                shareProvider.setShareIntent(createShareIntent(album.getVideos()));
            }
        }, 500);
	}

	private void updateItemView(MediaItem item, boolean byHash) {
		View itemView = findItemView(item, byHash);
		if (itemView != null) {
			adapter.updateCheckbox(item.isHidden(), itemView);
		}
	}

	private void toggleHidden() {
		try {
			album.setHidden(!album.isHidden());
			refreshAlbum(album);
			// Passes the negation of the new state after the flip.
			tracker.logAlbumVisibility(this, !album.isHidden());
		} catch (AlbumReadException e) {
			Toast.makeText(this, getString(R.string.err_unhiding_album), Toast.LENGTH_SHORT).show();
		}
	}

	private View findItemView(MediaItem selectedItem, boolean byHash) {
        View view;
		// Searches only the grid's visible children, so an off-screen item returns null and its
		// checkbox is left for the adapter to draw on rebind.
		for (int i = 0; i < gridView.getChildCount(); i++) {
            view = gridView.getChildAt(i);
            MediaGalleryAdapter.ThumbHolder tag = (MediaGalleryAdapter.ThumbHolder) view.getTag();
            if (byHash && selectedItem.getFile().hashCode() == tag.keyHash
                    ||
                    !byHash && selectedItem.getPosition() == tag.itemId) {
				return view;
			}
		}
		return null;
	}

	private void setSelectionMode(int position, boolean vibrate, boolean adjustHidden) {
		if (!chooserMode) {
			// Toggles rather than sets, so every caller flips the current state; chooser mode
			// ignores the call entirely.
			selectionMode = !selectionMode;

            if (selectionMode && position >= 0) {
                album.getItem(position).setHidden(true);
            }

			if (vibrate) {
                FoozerApp.getInstance().vibrate(50);
			}
            if (selectionMode) {
                shareProvider.setShareIntent(createShareIntent(album.getVideos()));
                footerDialog.show();
                buttonPanel.show();
            } else {
                buttonPanel.hideIfShown();
                if (adjustHidden) {
                    // Leaving selection runs album.hideItems() only when adjustHidden is set.
                    album.hideItems();
                }
            }


            // The menu may not be inflated yet, so the delete and multiselect items are only
            // touched when present.
            if (deleteItem != null) {
                deleteItem.setVisible(selectionMode);
                multiselectItem.setVisible(!selectionMode);
            }
            shareItem.setVisible(selectionMode);
			adapter.setSelectMode(selectionMode);

			refreshAlbum(album);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.id.layAlbumViewer;
	}

	@Override
	protected boolean isHomeEnabled() {
		return true;
	}

    private void showTitle(boolean busyScanning) {
        if (busyScanning) {
            setActionBarSubtitle(getString(R.string.subtitle_rescanning));
        } else {
            // Subtitle is rebuilt from the album's counts plus a hidden marker when no scan is
            // running.
            updateSubtitle(album.getPhotoCount(), album.getVideoCount(), album.isHidden());
        }
    }

    private void updateSubtitle(int photoCount, int videoCount, boolean hidden) {
        String subtitle = AlbumText.formatCounts(this, photoCount, videoCount);
        if (hidden) {
            subtitle += " - (" + getString(R.string.subtitle_album_hidden) + ")";
        }
		setActionBarSubtitle(subtitle);
	}

	private void deleteAlbumFromStorage() {
        if (!album.isCamera()) {
            try {
                // keeps the IOException handler below valid for the compiler
                if (false) {
                    throw (IOException) null;
                }
                albumManager.removeAlbum(album);
                finish();
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.dg_album_not_deleted), Toast.LENGTH_LONG).show();
            }
        }
	}

	@Override
	public void onProgressUpdate(ProgressTask task, TaskProgress progress) {
		if (task instanceof DateFixTask) {
			switch (progress.getStatus()) {
			case ENDING:
				album.getItems().clear();
				rescanAlbum();
				break;
			}
		} else {
			switch (progress.getStatus()) {
			case ENDING:
                FoozerApp.getInstance().vibrate(50);
				refreshGrid(album, true);
				break;
			case STARTING:
				setSelectionMode(-1, false, true);
				break;
			}
		}
	}

	private void refreshAlbum(Album2 album) {
		refreshGrid(album, false);
	}

	private void refreshGrid(Album2 album, boolean clear) {
        if (clear) {
            // With clear set, the adapter is refilled from a fresh copy of the album; otherwise
            // existing rows are just redrawn.
            adapter.clear();
            adapter.addAll(album.getItemsCopy());
        }
		adapter.notifyDataSetChanged();
        showTitle(false);
		// Every refresh ends by offering to delete the album if it has become empty.
		checkEmptyAlbum();
	}

	/**
	 * Scan a single album.
	 */

	class RescanTask extends MediaTask {

		/**
		 * Set in the background thread before scanning and read again on the UI thread in
		 * onRescanFinished.
		 */
		private Album2 album;
		private int videoCount = 0;
		private int photoCount = 0;

		@Override
		protected Object doInBackground(Object[] params) {
			return scanAlbum((Album2[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRescanFinished((Void) result);
		}
		
		@Override
		protected void onProgressUpdate(Object[] values) {
			updateProgress((MediaItem[]) values);
		}

		protected Void scanAlbum(Album2... params) {
			// Background priority nudged one step more favorable so the scan runs slightly ahead
			// of plain background work.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
			album = params[0];
			try {
				// scanWith calls process for each found item; a read error is only logged and the
				// task still finishes.
				album.scanWith(this);
			} catch (AlbumReadException e) {
				Log.d("foozer", "error rescanning " + album.getName(), e);
			}
			return null;
		}

		@Override
		public void process(MediaItem item) {
			// Hands each item to the UI thread through publishProgress, which calls
			// onProgressUpdate.
			publishProgress(new MediaItem[]{item});
		}

		protected void updateProgress(MediaItem... items) {
			MediaItem item = items[0];

			photoCount += MediaTypes.isPhoto(item) ? 1 : 0;
			videoCount += MediaTypes.isVideo(item) ? 1 : 0;
			// Thins grid updates: every item while the running total is under 10, then only every
			// tenth, e.g. totals 1 to 9, 10, 20, 30; the full list arrives when onPostExecute
			// rebinds.
			if (photoCount + videoCount < 10 || (photoCount + videoCount) % 10 == 0) {
				addItemToGrid(item);
			}
			// Subtitle is rewritten on every even running total to limit UI churn during large
			// scans; onRescanFinished writes the final counts.
			if ((photoCount + videoCount) % 2 == 0) {
                updateSubtitle(photoCount, videoCount, album.isHidden());
            }
		}

		protected void onRescanFinished(Void result) {
			// Rebinding after the scan replaces the partial grid with the complete item list.
			if (album != null) {
				bindAlbum(album);
				updateSubtitle(photoCount, videoCount, album.isHidden());
			}
			if (AlbumViewerActivity.this.adapter != null && selectionMode) {
				refreshAlbum(album);
			}
		}
	}

    /**
     * Wraps a Handler created on the UI thread so the delayed runnable runs there.
     */
    private class DelayedPoster {
        private Handler handler = new Handler();
        public final boolean postDelayed(Runnable r, long delayMillis) {
            // Clears anything already queued on this poster's handler before posting.
            handler.removeCallbacksAndMessages(null);
            return handler.postDelayed(r, delayMillis);
        }
    }
}
