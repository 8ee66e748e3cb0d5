/*
 * Shows the just-captured items from the MEDIA extra as a grid with a photo and video count. The
 * user can share them, move them to a chosen album or to an album named after the current city, or
 * delete them. A location lookup starts 1.5 seconds after a fresh creation; its city and label are
 * kept in location and locationAndCountry and survive recreation through the bundle. Delete and
 * move remove the items from the current album and enqueue a task on the injected TaskScheduler.
 * onProgressUpdate closes the activity when a task reports ENDING or is cancelable.
 */
package com.cyletra.foozer.free.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.comcast.freeflow.core.FreeFlowContainer;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.adapter.PhotoGridAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.Point2;
import com.cyletra.foozer.free.components.ClickablePanel;
import com.cyletra.foozer.free.components.MoveToPanel;
import com.cyletra.foozer.free.components.SharePanel;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.layout.ItemLayout;
import com.cyletra.foozer.free.location.LocationProvider;
import com.cyletra.foozer.free.location.LocationUtils;
import com.cyletra.foozer.free.move.ProgressTask;
import com.cyletra.foozer.free.move.LoadAlbumTask;
import com.cyletra.foozer.free.move.PhotoDeleteTask;
import com.cyletra.foozer.free.move.TaskProgress;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.store.StoreInfo;
import com.cyletra.foozer.free.util.AlbumText;
import com.cyletra.foozer.free.util.ExifRotation;
import com.cyletra.foozer.free.util.MediaTypes;
import com.cyletra.foozer.free.util.MimeUtils;
import com.cyletra.util.Percentages;

import java.util.List;
import java.util.Locale;

public class CameraPreviewActivity extends ProgressActivity {

    TaskScheduler executor;
    private List<MediaItem> photos;
    private TextView locationText;
    LocationProvider locationProvider;
    private Button locationButton;
    private String location;
    private String locationAndCountry;
    private ProgressBar locationProgress;
    private TextView countText;
    private SharePanel sharePanel;
    private MoveToPanel movePanel;

    private ImageButton shareButton;
    private ImageButton openMovePanelButton;
    private ImageButton deleteButton;
    private ImageButton currentLocationButton;
    private Handler handler = new Handler();
    {
        // Runs before any constructor body. No code here assigns executor or locationProvider, so
        // they are left to the application component's inject call, which happens before onCreate
        // uses them.
        FoozerApp.getInstance().getComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_camera_preview_activity);
        locationText = findViewById(R.id.txtLocation);
        countText = findViewById(R.id.txtCount);
        locationProgress = findViewById(R.id.locationProgress);
        locationButton = findViewById(R.id.btnLocationAlbum);
        currentLocationButton = findViewById(R.id.btnCurrentLocation);
        Intent intent = getIntent();
        // The MEDIA extra must hold a List of MediaItem, and CameraControllerActivity puts an
        // ArrayList there. The cast is unchecked.
        photos = com.google.common.base.Preconditions.checkNotNull((List<MediaItem>) intent.getExtras().get("MEDIA"));
        // The count label joins the photo and video totals through AlbumText.formatCounts.
        countText.setText(getString(R.string.lbl_move_count, AlbumText.formatCounts(this, MediaTypes.countPhotos(photos), MediaTypes.countVideos(photos))));
        // The saved location is reused only when both strings are non-blank. A failed lookup
        // stores empty strings, so after recreation the lookup simply runs again.
        if (savedInstanceState != null && Percentages.isNotBlank(savedInstanceState.getString("LAST_LOCATION"))
                && Percentages.isNotBlank(savedInstanceState.getString("LAST_LOCATION_AND_COUNTRY"))) {
            location = savedInstanceState.getString("LAST_LOCATION");
            locationAndCountry = savedInstanceState.getString("LAST_LOCATION_AND_COUNTRY");
            locationButton.setVisibility(View.VISIBLE);
            locationProgress.setVisibility(View.GONE);
            currentLocationButton.setVisibility(View.VISIBLE);
            locationButton.setText(location);
            locationText.setText(locationAndCountry);
        } else {
            // The fresh lookup is posted with a 1500 ms delay on the activity's Handler, which
            // onDestroy clears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryUseLocation();
                }
            }, 1500);
        }
        // The share and move button listeners each touch the other panel and button. All of these
        // are assigned by the end of onCreate, before any click can arrive.
        setupSharePanel();
        setupMovePanel();
        setupDeleteButton();
        setupPhotoGrid();
    }

    private void setupDeleteButton() {
        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled while the confirmation is showing; both dialog buttons
                // turn it back on.
                deleteButton.setEnabled(false);
                showDialog(1);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        switch (id) {
            case 1:
                // Built with an empty message, and onPrepareDialog fills in the counts before it
                // is shown. Since it cannot be cancelled, one of the two buttons must be pressed.
                builder.setMessage("")
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        deletePhotos();
                                        // removeDialog drops the cached dialog, so the next delete
                                        // builds it afresh.
                                        removeDialog(1);
                                        deleteButton.setEnabled(true);
                                    }
                                })
                        .setNegativeButton(getString(android.R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        removeDialog(1);
                                        deleteButton.setEnabled(true);
                                    }
                                });
                dialog = builder.create();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch(id) {
            case 1:
                ((AlertDialog)dialog).setMessage(buildDeleteMessage());
                // The device vibrates for 200 ms each time the confirmation is prepared.
                FoozerApp.getInstance().vibrate(200);
                break;
        }
        super.onPrepareDialog(id,dialog);
    }

    private void deletePhotos() {
        try {
            // Progress is shown first. The items are removed from the current album, then a
            // PhotoDeleteTask is enqueued with this activity passed along. If an
            // AlbumReadException is thrown in this block, a toast shows its message and progress
            // is hidden.
            showProgress();
            Album2 album = albumManager.getPrimaryAlbum();
            album.deleteAll(photos);
            executor.enqueue(new PhotoDeleteTask(album, this, true));
        } catch (AlbumReadException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            hideProgress();
        }
    }

    /**
     * Prepares the delete confirmation message
     * @return delete message for a counts dialog
     */
    private String buildDeleteMessage() {
        String msg = "";
        int photoCount = MediaTypes.countPhotos(photos), videoCount = MediaTypes.countVideos(photos);
        Point2 counts = new Point2(photoCount, videoCount);
        // The three cases never overlap, and with neither photos nor videos the message stays
        // empty. For example, 2 photos and 1 video pick dlg_delete_mix_confirm with 2 and 1, while
        // 3 photos and no videos pick dlg_delete_confirm with 3.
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

    private void setupPhotoGrid() {
        FreeFlowContainer photoGallery = findViewById(R.id.freeFlowContainer);
        photoGallery.setLayout(new ItemLayout());
        // The grid shows the same list that share, move and delete act on.
        photoGallery.setAdapter(new PhotoGridAdapter(this, photos));
    }

    private void setupMovePanel() {
        movePanel = findViewById(R.id.movePanel);
        openMovePanelButton = findViewById(R.id.btnOpenMovePanel);
        openMovePanelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the move panel hides the share panel and clears the share button's
                    // selection, so at most one panel appears open.
                    sharePanel.hideIfShown();
                    movePanel.toggle();
                    openMovePanelButton.setSelected(movePanel.isPanelShown());
                    shareButton.setSelected(false);
                }
            });
        movePanel.setOnClickListener(new ClickablePanel.PanelClickListener() {
            @Override
            public void onPanelClick(View v, int position) {
                // Row 0 opens the album chooser and row 1 moves the items to the location album;
                // other positions do nothing.
                switch (position) {
                    case 0: openAlbumChooser();break;
                    case 1: saveToLocationAlbum();break;
                }
            }
        });
    }

    private void setupSharePanel() {
        sharePanel = findViewById(R.id.sharePanel);
        sharePanel.setOnShareOptionSelected(new SharePanel.ShareOptionListener() {
                    @Override
                    public void onShareOption(Intent shareIntent) {
                        // The share intent is filled in at share time: URIs from
                        // ExifRotation.toUris, the merged MIME type of all items, and the subject
                        // and share text extras.
                        List<Uri> uris = ExifRotation.toUris(false, photos);
                        shareIntent.setType(MimeUtils.getMergedMimeType(photos));
                        shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        MimeUtils.putShareExtras(shareIntent, uris,
                                getString(R.string.intent_photo_share_subject), StoreInfo.getShareText()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(shareIntent);
                    }
                });
        // The panel gets the same merged MIME type, computed once during setup.
        String mimeType = MimeUtils.getMergedMimeType(photos);
        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                movePanel.hideIfShown();
                sharePanel.toggle();
                shareButton.setSelected(sharePanel.isPanelShown());
                openMovePanelButton.setSelected(false);
            }
        });
        sharePanel.setMimeType(mimeType);
    }

    @Override
    protected boolean isUiReady() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 51:
                // Request 51 comes from openAlbumChooser. Only RESULT_OK moves the items into the
                // album found by album_path and closes the preview; a cancelled chooser leaves it
                // open.
                if (resultCode == RESULT_OK) {
                    String albumPath = data.getStringExtra("album_path");
                    Album2 destAlbum = albumManager.findAlbumByName(albumPath);
                    if (photos != null) {
                        moveMediaToAlbum(photos, destAlbum);
                    }
                    finish();
                }
                break;
        }
    }

    protected void moveMediaToAlbum(List<MediaItem> media, Album2 dest) {
        Album2 src = albumManager.getPrimaryAlbum();
        // The items leave the source album's list first, then a LoadAlbumTask for source and
        // destination is enqueued. An AlbumReadException during enqueueing shows its message as a
        // toast.
        src.deleteAll(media);
        try {
            executor.enqueue(new LoadAlbumTask(src, dest,  this));
        } catch (AlbumReadException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the album selection
     */
    public void openAlbumChooser(){
        Intent intent = new Intent(this, AlbumChooserActivity.class);
        // Passes the current album's path as source_album; the answer comes back under request
        // code 51.
        intent.putExtra("source_album", albumManager.getPrimaryAlbum().getPath());
        startActivityForResult(intent, 51);
    }

    @Override
    protected int getLayoutId() {
        return R.id.layCameraActivity;
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    /**
     * Moves the items to a Location album.
     * Triggered by click
     */
    public void saveToLocationAlbum(){
        // A blank location, from a lookup still pending or one that failed, moves nothing, yet the
        // activity still finishes. Otherwise an album with that name is used, or a new one is
        // created and announced with a toast.
        if (Percentages.isNotBlank(location)) {
            Album2 destAlbum = findAlbumByName(location);
            if (destAlbum == null) {
                destAlbum = albumManager.createAlbum(location);
                Toast.makeText(this, getString(R.string.msg_location_album_created, location), Toast.LENGTH_LONG).show();
            }
            moveMediaToAlbum(photos, destAlbum);
        }
        finish();
    }

    private Album2 findAlbumByName(String location) {
        for (Album2 a : albumManager.getAlbums()) {
            // Both names are compared in lower case under the default locale, and the first match
            // wins. For example, location Paris finds an album named paris.
            if (a.getName().toLowerCase(Locale.getDefault()).equals(location.toLowerCase(Locale.getDefault()))) {
                return a;
            }
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null or empty; onCreate only reuses non-blank values.
        outState.putString("LAST_LOCATION", location);
        outState.putString("LAST_LOCATION_AND_COUNTRY", locationAndCountry);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Synchronized on the activity. The button and location take the city alone. The label and
     * locationAndCountry take the city, a comma and the country, or just the city when the country
     * is blank; for example, Lyon and France give Lyon, France.
     */
    private synchronized void showLocation(String city, String country) {
        locationButton.setVisibility(View.VISIBLE);
        locationProgress.setVisibility(View.GONE);
        currentLocationButton.setVisibility(View.VISIBLE);
        locationButton.setText(city);
        location = city;
        if (Percentages.isNotBlank(country)) {
            country = city + ", " + country;
        } else {
            country = city;
        }
        locationText.setText(country);
        locationAndCountry = country;
    }

    /**
     * If the last location is blank, sets the location and country label asynchronously.
     */
    private void tryUseLocation() {
        // A lookup is requested only after a fresh start or a failed lookup, since both leave
        // location blank.
        if (!Percentages.isNotBlank(location)) {
            LocationProvider.Callback callback = new LocationProvider.Callback() {
                @Override
                public void onLocation(Location newLocation) {
                    showLocation(LocationUtils.getCityName(newLocation), LocationUtils.getCountryName(newLocation));
                }

                @Override
                public void onError() {
                    // On failure both strings become empty, so saveToLocationAlbum does nothing
                    // but finish. The location button stays hidden, because only showLocation
                    // makes it visible.
                    location = "";
                    locationAndCountry = "";
                    locationText.setText(getString(R.string.dlg_album_no_location));
                    locationProgress.setVisibility(View.GONE);
                    currentLocationButton.setImageResource(R.drawable.ic_gps_off_white_18dp);
                }

                @Override
                public void onNoProvider() {
                    // Same reset as onError, with its own message and icon for having neither
                    // network nor GPS.
                    location = "";
                    locationAndCountry = "";
                    locationText.setText(getString(R.string.no_iternet_or_gps));
                    locationProgress.setVisibility(View.GONE);
                    currentLocationButton.setImageResource(R.drawable.ic_signal_wifi_off_white_18dp);
                }
            };
            locationProvider.requestLocation(this, callback);
        }
    }

    @Override
    public void onProgressUpdate(ProgressTask task, final TaskProgress progress) {
        // Either an ENDING status or a cancelable progress closes the preview after a 200 ms
        // vibration.
        if (progress.getStatus().equals(TaskProgress.Status.ENDING) || progress.isCancelable()) {
            FoozerApp.getInstance().vibrate(200);
            finish();
        }
    }
}
