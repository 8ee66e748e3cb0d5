/*
 * Opens the device camera app and, once the user comes back, works out which files were just
 * captured and files them. onCreate saves the current album directory's last-modified time in
 * lastTakenTime and launches the camera for the intent's action. onRestart compares that time with
 * the directory's current one to decide whether anything was captured. For CAMERA_SHOOT and
 * unknown actions, the new files are imported into the current album and shown in
 * CameraPreviewActivity, and that activity's result ends this one. For CAMERA_ALBUM_SHOOT, they
 * are moved into the album from the ALBUM_PATH extra, which handleAlbumIntent resolves into the
 * album field.
 */
package com.cyletra.foozer.free.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.SortOption;
import com.cyletra.foozer.free.media.sort.ByTitle;
import com.cyletra.foozer.free.components.ToastFactory;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.util.AlbumShortcuts;
import com.cyletra.foozer.free.util.MediaTypes;
import com.cyletra.util.FileDates;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds no media list of its own. Between launching the camera and onRestart, the only link to the
 * captured files is the timestamp in lastTakenTime, which is also saved across recreation.
 */
public class CameraControllerActivity extends BaseActivity {

    /** show the tip on the first run */
    private boolean firstTime;
    /**
     * last modified time of the current album dir.
     */
    private long lastTakenTime;
    /** true to record video, false to take a picture */
    private boolean videoMode;
    /** non null if an album shortcut was used*/
    private Album2 album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // firstTime is true only on a fresh creation, so the tip shows once and a recreated
        // activity does not launch the camera again.
        firstTime = savedInstanceState == null;
        if (firstTime) {
            ToastFactory.makeToast(this, getString(R.string.msg_camera_tip), Toast.LENGTH_LONG).show();
        }
        videoMode = getIntent().getBooleanExtra("VIDEO_MODE", false);
        // Runs on every creation, even when shouldLaunch is false. This way a recreated activity
        // still resolves the album field for CAMERA_ALBUM_SHOOT before onRestart needs it.
        handleIntent(getIntent(), firstTime);
        if (savedInstanceState == null) {
            // On a fresh start, the baseline is the last-modified time of the camera album's
            // directory. onRestart treats any later change of that time as new captures.
            lastTakenTime = settings.getPrimaryAlbum().getDir().lastModified();
            firstTime = true;
        } else {
            // When recreated, the baseline and flag come back from the bundle written by
            // onSaveInstanceState, so the comparison still uses the time from before the camera
            // opened.
            lastTakenTime = savedInstanceState.getLong("last_taken_time");
            firstTime = savedInstanceState.getBoolean("fist_time");
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate and onRestoreInstanceState.
        outState.putLong("last_taken_time", lastTakenTime);
        outState.putBoolean("fist_time", firstTime);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        lastTakenTime = savedInstanceState.getLong("last_taken_time");
        firstTime = savedInstanceState.getBoolean("fist_time");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns from the camera app, since launchCamera uses startActivity
        // rather than waiting for a result. A changed last-modified time means something was
        // written, so the new files are handled; otherwise nothing was captured and the activity
        // just closes. With no current album, neither happens and the activity stays open.
        if (settings.getPrimaryAlbum() != null) {
            if (settings.getPrimaryAlbum().getDir().lastModified() != lastTakenTime) {
                finishWithAction(getIntent().getAction());
            } else {
               finish();
            }
        }
    }

    private void handleIntent(Intent intent, boolean shouldLaunch) {
        // The intent must carry a non-null action, because equals is called on it. Any action
        // other than the two known ones behaves like CAMERA_SHOOT.
        if (intent.getAction().equals("CAMERA_SHOOT")) {
            launchCameraIfNeeded(shouldLaunch);
        } else if (intent.getAction().equals("CAMERA_ALBUM_SHOOT")) {
            handleAlbumIntent(intent, shouldLaunch);
        } else {
            launchCameraIfNeeded(shouldLaunch);
        }
    }

    private void launchCameraIfNeeded(boolean shouldLaunch) {
        if (shouldLaunch) {
            launchCamera();
        }
    }

    private void handleAlbumIntent(Intent intent, boolean shouldLaunch) {
        String path = intent.getStringExtra("ALBUM_PATH");
        if (path != null) {
            File dir = new File(path);
            // A directory that no longer exists means a stale shortcut. The shortcut is removed
            // and an error toast is shown on the application context, because this activity
            // finishes right away without launching the camera.
            if (!dir.exists()) {
                AlbumShortcuts.removeShortcut(dir);
                ToastFactory.makeToast(FoozerApp.getInstance(),
                        getString(R.string.err_inexisting_path_shortcut, dir.getAbsolutePath()), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // An album already known to settings is reused. Otherwise a new one is registered, and
            // its items are scanned in an AsyncTask so the directory read stays off the UI thread.
            album = settings.findAlbumByName(path);
            if (album == null) {
                album = new Album2(dir);
                settings.addOrReplaceAlbum(album);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        loadAlbumPhotos(album);
                        return null;
                    }

                }.execute((Void)null, null, null);
            }
        } else {
            Log.e("foozer", "Path shouldn't be null");
            finish();
            return;
        }
        if (shouldLaunch) launchCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 3 is the one openPreview uses. Whatever the preview returns, this
            // activity reports RESULT_OK and closes.
            case 3:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    protected void finishWithAction(String action) {
        Album2 currentAlbum = settings.getPrimaryAlbum();
        // The files the current album returns for the baseline time are treated as this session's
        // captures.
        List<File> lastTakenPhotos = settings.getPrimaryAlbum().getFiles(lastTakenTime);
        // The media type is decided by the first file only. For example, three files starting with
        // an image count as logPhotoShots(3), even if a later one is a video.
        if (lastTakenPhotos.size() > 0) {
            if (MediaTypes.isImageFile(lastTakenPhotos.get(0))){
                navigator.logPhotoShots(lastTakenPhotos.size());
            } else {
                navigator.logVideoShots(lastTakenPhotos.size());
            }
        }
        // Switching on a String needs a non-null action. Only the album shortcut branch finishes
        // here; the other branches wait for the preview's result in onActivityResult.
        switch (action) {
            case "CAMERA_SHOOT":
                importAndPreview(lastTakenPhotos);
                preferenceStore.setLastAlbum(currentAlbum.getPath());
                break;
            case "CAMERA_ALBUM_SHOOT":
                moveFilesToAlbum(album, lastTakenPhotos);
                preferenceStore.setLastAlbum(album.getPath());
                setResult(RESULT_OK);
                finish();
                break;
            default://use current album
                importAndPreview(lastTakenPhotos);
        }
    }

    private void openPreview(List<MediaItem> items) {
        Intent intent = new Intent(this, CameraPreviewActivity.class);
        intent.setAction("CAMERA_ORGANIZE_LAST");
        intent.putExtra("MEDIA", Lists.newArrayList(items));
        startActivityForResult(intent, 3);
    }

    /**
     * Each file is added to the current album, renamed after its capture date and made the cover
     * in turn, so the last file in the list ends up as the cover. Sorting runs once after the
     * loop. The photo and video totals grow by the matching items; an item that is neither adds to
     * no count.
     */
    private List<MediaItem> importFiles(List<File> lastTakenPhotos) {
        Album2 currentAlbum = settings.getPrimaryAlbum();
        List<MediaItem> result = Lists.newArrayList();
        int photoCount = 0, videoCount = 0;
        for (File f : lastTakenPhotos) {
            MediaItem media = currentAlbum.addFile(f);
            setPhotoDate(f, media);
            result.add(media);
            settings.getPrimaryAlbum().setCover(media);
            if (MediaTypes.isPhoto(media)) photoCount++;
            if (MediaTypes.isVideo(media)) videoCount++;
        }
        settings.getPrimaryAlbum().sortItems();
        currentAlbum.setPhotoCount(currentAlbum.getPhotoCount() + photoCount);
        currentAlbum.setVideoCount(currentAlbum.getVideoCount() + videoCount);
        return result;
    }

    private void setPhotoDate(File f, MediaItem media) {
        try {
            // The new name is built from the date taken and the photo_date_pattern string. If a
            // UNIQUE constraint fails because the name is already in use, the item keeps pointing
            // at its original file; any other constraint error is rethrown.
            Date date = FileDates.getDateTaken(f);
            String photoName = MediaTypes.buildFileName(getString(R.string.photo_date_pattern), false, date, f);
            media.rename(photoName);
        } catch (SQLiteConstraintException e) {
            if (e.getMessage().contains("UNIQUE")) {
                media.setFile(f);
            } else {
                throw e;
            }
        }
    }

    private void loadAlbumPhotos(Album2 loadedAlbum) {
        // Scans only when the album has no items, so a loaded album is not read twice. A read
        // failure is logged and the album is left as it was.
        if (loadedAlbum.getItems().size() == 0) {//load the items if none are loaded
            try {
                loadedAlbum.scanAll();
            } catch (AlbumReadException e) {
                Log.d("foozer", "album  " + loadedAlbum.getName() + " couldn't be loaded", e);
            }
        }
    }

    private void moveFilesToAlbum(Album2 dest, List<File> lastTakenPhotos) {
        Album2 currentAlbum = settings.getPrimaryAlbum();
        MediaItem oldCover = currentAlbum.getCover();
        // The source album is loaded before files are added to it. Each file is then added,
        // renamed, moved into dest, and dest's latest date is updated from the file's date taken.
        loadAlbumPhotos(currentAlbum);
        MediaItem latest = null;
        int photoCount = 0, videoCount = 0;
        for (File f : lastTakenPhotos) {
            MediaItem media = currentAlbum.addFile(f);
            setPhotoDate(f, media);
            settings.getPrimaryAlbum().moveItem(media, dest);
            dest.updateLatestFrom(media);
            // Keeps the item with the greatest date; on a tie, the earlier one stays. For example,
            // dates 10:00, 10:05 and 10:02 leave the 10:05 item, which becomes dest's cover. With
            // an empty list, latest stays null.
            latest = (latest == null ? media : media.getDate().compareTo(latest.getDate()) > 0 ? media : latest);
            if (MediaTypes.isPhoto(media)) photoCount++;
            if (MediaTypes.isVideo(media)) videoCount++;
        }
        dest.setCover(latest);
        //restore the cover
        currentAlbum.setCover(oldCover);
        // Moved counts are added to dest's totals. The album list is saved once at the end, after
        // sorting.
        dest.setPhotoCount(dest.getPhotoCount() + photoCount);
        dest.setVideoCount(dest.getVideoCount() + videoCount);
        dest.sortItems();
        settings.resortAlbums();
    }

    private void importAndPreview(List<File> lastTakenPhotos) {
        List<MediaItem> photos = importFiles(lastTakenPhotos);
        // Sorted by title in descending order before the preview. An empty list opens nothing and
        // leaves this activity open, since only the preview's result finishes it.
        Collections.sort(photos, new ByTitle(SortOption.Direction.DESC));
        if (photos.size() > 0) {
            openPreview(photos);
        }
    }

    private void launchCamera() {
       // The camera is started without a request for a result, and the return is detected in
       // onRestart. If no app handles the video or still-image action, an error toast is shown and
       // the activity finishes.
       if (videoMode) {
           try {
               startActivity(new Intent(MediaStore.INTENT_ACTION_VIDEO_CAMERA));
           } catch (ActivityNotFoundException e) {
               Toast.makeText(this, getString(R.string.err_camera_mode_not_supported), Toast.LENGTH_LONG).show();
               finish();
           }
       } else {
           try {
               startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
           } catch (ActivityNotFoundException e) {
               Toast.makeText(this, getString(R.string.err_camera_mode_not_supported), Toast.LENGTH_LONG).show();
               finish();
           }
       }
        firstTime = false;
    }
}
