/*
 * Shows one album's media in a swipeable full-screen pager, with an optional thumbnail strip and
 * actions to share, delete, rename, rotate, move or open the current item externally. onCreate
 * gets the item and its album in one of two ways: from an in-app extra, or from a VIEW intent's
 * uri, where file and attachment uris get a hidden album holding just that item. It then checks
 * the file is still on disk and builds the pager, and onStart shows the item and builds the strip.
 * Pager page changes and strip selections both end in showMediaAt, which replaces currentItem and
 * refreshes the miniatures setting, caption, title and video controls. Moves and deletes run on
 * AsyncTasks and finish the activity with result 100 or 101, while a missing album or file
 * finishes it with result 2.
 */
package com.cyletra.foozer.free.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ShareActionProvider;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.cyletra.common.AppContext;
import com.cyletra.util.FileNames;
import com.cyletra.util.FileDates;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.adapter.AlbumPagerAdapter;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.ImageItem;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.album.VideoItem;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.exceptions.AlbumUnavailableException;
import com.cyletra.foozer.free.exceptions.MediaException;
import com.cyletra.foozer.free.exceptions.MediaUnavailableException;
import com.cyletra.foozer.free.image.ZoomableImageView;
import com.cyletra.foozer.free.util.ExifRotation;
import com.cyletra.foozer.free.util.MediaTypes;
import com.cyletra.foozer.free.util.MimeUtils;
import com.cyletra.foozer.free.widgets.CustomViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class PhotoViewerSwipeActivity extends ProgressActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Used only by the two rotate actions, which invalidate the rotated item in it.
     */
    ThumbnailManager mediaRepository;
    /**
     * Holds the miniatures flag: saveMiniatures writes it, and setupGallery and the rotate
     * actions read it to decide whether the thumbnail strip exists.
     */
    Settings settings;

    /**
     * Album the pager and strip page over. It is set by openMedia, or by the uri resolvers to a
     * new hidden album; null means the media could not be opened.
     */
    private Album2 album;

    /**
     * Null until onCreateOptionsMenu runs, which is why setOverlayIconVisible checks it before
     * use.
     */
    private MenuItem playVideoItem;
    /**
     * Item every action works on; it is saved under PHOTO_ID so a recreated activity reopens the
     * same item.
     */
    private MediaItem currentItem;
    private Gallery thumbnailGallery;
    private CustomViewPager viewPager;
    private AlbumPagerAdapter pagerAdapter;
    /**
     * Null until the options menu is built; showMedia refreshes its share intent on every item
     * change after that.
     */
    private ShareActionProvider shareProvider;
    private boolean fullscreen;
    /**
     * Set in onCreate so the first strip selection callback, which only echoes setupGallery's
     * setSelection, does not show the item a second time; that callback clears it.
     */
    private boolean skipNextSelection;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Runs before openMedia so the fields it and the later steps read are already set.
        FoozerApp.getInstance().getComponent().inject(this);
        setContentView(R.layout.lay_photo_viewer_swipe);


        // A resolution failure is logged and finish is requested, but execution continues;
        // ensureMediaAvailable then sees the null album and stops before the pager is built.
        try {
            openMedia();
        } catch (MediaException |IOException e) {
            Log.w("foozer", "Something goes wrong opening the media", e);
            finish();
        }

        // An item saved before recreation replaces the one resolved from the intent.
        if (savedState != null)
            currentItem = (MediaItem) savedState.get("PHOTO_ID");

        // The pager is built only when the album exists and the file is still on disk; otherwise
        // result 2 is already set and finish requested.
        if (ensureMediaAvailable(currentItem)) {
            skipNextSelection = true;
            if (currentItem == null) {
                finish(); // go to previous activity
            }
            if (savedState != null)
                fullscreen = savedState.getBoolean("fullscreen");
            setupViewPager();
        }
        // Keeps the miniatures setting for onStart's setupGallery, which reads it.
        if (this.currentItem != null)
            saveMiniatures(settings.isMiniatures());
    }

    /**
     * With no intent action the item comes from the PHOTO_ID extra (in-app launch). With
     * ACTION_VIEW it comes from the data uri, first looked up among known items and then resolved
     * as a file or attachment. Any other action leaves both currentItem and album unset.
     */
    private void openMedia() throws AlbumUnavailableException, MediaUnavailableException, IOException {
        final Intent intent = getIntent();

        if (intent.getAction() == null) {
            currentItem = com.google.common.base.Preconditions.checkNotNull((MediaItem) intent.getExtras().get("PHOTO_ID"));
            // A missing album raises AlbumUnavailableException, which onCreate turns into a logged
            // finish.
            album = albumManager.findAlbumByName(currentItem.getFolderPath());
            if (album == null) throw new AlbumUnavailableException();
            tracker.logOpenMedia();
        } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            final Uri uri = intent.getData();

            try {
                // Items albumManager already knows are preferred; resolveMediaUri is only the
                // fallback.
                currentItem = albumManager.getMediaItem(uri);
                if (currentItem == null)
                    currentItem = resolveMediaUri(uri);
                if (currentItem == null)
                    throw new MediaUnavailableException();
                if (album == null) album = com.google.common.base.Preconditions.checkNotNull(albumManager.findAlbumByName(currentItem.getFolderPath()));
                if (album == null) throw new AlbumUnavailableException();
                tracker.logOpenMediaExtern();
            } catch (FileNotFoundException ex) {
                Toast.makeText(this, getString(R.string.err_photo_removed), Toast.LENGTH_LONG).show();
                throw ex;
            }
        }
    }

    /**
     * Resolves a gmail attachment uri or a "file://" uri.
     */
    private MediaItem resolveMediaUri(Uri uri) {
        // Matching is by string prefix, so every other scheme, including other content uris,
        // yields null and openMedia throws MediaUnavailableException.
        if (uri.toString().startsWith("content://gmail-ls")) {
            return resolveAttachmentUri(uri);
        } else if (uri.toString().startsWith("file://")) {
            return resolveFileUri(uri);
        } else {
            return null;
        }
    }

    /**
     * Resolves a "file://" uri
     * This method may fail because the file has been removed.
     */
    private MediaItem resolveFileUri(Uri uri) {
        try {
            // Going through java.net.URI decodes percent escapes such as %20 in the path before
            // the File is built.
            File file = new File(new URI(uri.toString()));
            if (!file.exists()) return null;
            // The parent directory becomes a hidden one-item album so the pager has something to
            // show. The hidden flag also skips the rescan in ensureMediaAvailable and is passed
            // into the share and view intents.
            album = new Album2(file.getParentFile());
            album.assignHidden(true);
            MediaItem media = new ImageItem(file);
            album.getItems().add(media);
            return media;
        } catch (URISyntaxException e) {
            Log.e("foozer", "Temp file couldn't be generated. Uri syntax error", e);
            return null;
        }
    }

    /**
     * Builds a hidden one-item album around the local File that MediaTypes.cacheAttachment returns for the
     * attachment uri. A NullPointerException or an I/O failure is logged and turned into a null
     * result.
     */
    private MediaItem resolveAttachmentUri(Uri uri) {
        try {
            File attachmentFile = MediaTypes.cacheAttachment(uri);
            album = new Album2(attachmentFile.getParentFile());
            album.assignHidden(true);

            MediaItem item = new ImageItem(attachmentFile);
            album.getItems().add(item);
            return item;
        } catch (NullPointerException e) {
            Log.e("foozer", "Something goes wrong with attachment!", e);
        } catch (FileNotFoundException e) {
            Log.e("foozer", "File no found", e);
        } catch (IOException e) {
            Log.e("foozer", "Error", e);
        }

        return null;
    }

    /**
     * Taps on the pager reach onClick, and page changes go through PageChangeListener into
     * showMediaAt.
     */
    private void setupViewPager() {
        pagerAdapter = new AlbumPagerAdapter(this, album, this);
        viewPager = findViewById(R.id.viewPagerId);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Only writes the given flag into the miniatures setting, which decides whether setupGallery
     * builds and shows the thumbnail strip.
     */
    private void saveMiniatures(boolean miniatures) {
        settings.setMiniatures(miniatures);
    }

    /**
     * Reports touches that reach the activity itself as not handled.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Returns true only when the album exists, the file is on disk, and the item is in a hidden
     * album or has a non-negative index. A negative index in a normal album triggers a rescan, and
     * currentItem is replaced by a lookup by file. A null album or missing file sets result 2 and
     * finishes.
     */
    private boolean ensureMediaAvailable(MediaItem currentPhoto) {
        if (album == null) {
            setResult(2);
            finish();
        } else if (!currentPhoto.getFile().exists()) {
            Toast.makeText(this, getString(R.string.err_force_rescan), Toast.LENGTH_SHORT).show();
            setResult(2);
            finish();
        } else {
            if (!album.isHidden() && currentPhoto.getPosition() < 0) {
                File selectedFile = currentPhoto.getFile();
                try {
                    // A rescan error is only logged; the lookup below decides whether the item is
                    // still there.
                    album.scanAll();
                } catch (MediaException e) {
                    Log.e("foozer", "Foozer Error", e);
                }
                currentItem = album.findItem(selectedFile);
                // If the rescan no longer contains the file, the activity finishes without setting
                // a result.
                if (currentItem == null) {
                    finish();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // The action bar being visible is saved as fullscreen, which onCreate reads back.
        savedState.putSerializable("PHOTO_ID", currentItem);
        savedState.putSerializable("fullscreen", getActionBar().isShowing());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so the pager lands on currentItem; setupGallery then rebuilds the
        // strip to match the current miniatures setting.
        showMedia(this.currentItem, true);
        setupGallery();
    }

    /**
     * Looks the strip up on every call. When miniatures are on, it registers this activity for
     * selections and turns off callbacks during flings, so only the item the fling settles on is
     * shown. It then selects currentItem, and the resulting callback may be swallowed by
     * skipNextSelection.
     */
    private void setupGallery() {
        thumbnailGallery = findViewById(R.id.gallery);
        thumbnailGallery.setVisibility(settings.isMiniatures() ? View.VISIBLE : View.GONE);

        if (settings.isMiniatures()) {
            thumbnailGallery.setOnItemSelectedListener(this);
            thumbnailGallery.setCallbackDuringFling(false);
            thumbnailGallery.setAdapter(new ThumbnailAdapter(this));
            thumbnailGallery.setSelection(album.getItems().indexOf(currentItem), true);
        }
    }

    @Override protected int getLayoutId() {
        return R.id.layPhotoViewer2;
    }

    /**
     * A strip selection shows the chosen item and moves the pager to it.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!skipNextSelection) {
            showMediaAt(position, true);
        } else
            skipNextSelection = false;
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Position indexes the album, so it must be below its item count. With movePager true the
     * pager is also moved; false is used when the pager itself changed page. Afterwards the
     * overlay icon and play item follow whether the new item is a video.
     */
    private void showMediaAt(int position, boolean movePager) {
        currentItem = album.getItem(position);
        saveMiniatures(settings.isMiniatures());
        showMedia(currentItem, movePager);
        setOverlayIconVisible(MediaTypes.isVideo(currentItem));
    }

    private void setOverlayIconVisible(boolean visible) {
        findViewById(R.id.overlayIcon).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (playVideoItem != null) playVideoItem.setVisible(visible);
    }


    /**
     * Reloads the full image of an already loaded page.
     */
    private void updateFullImage(MediaItem currentPhoto) {
        saveMiniatures(settings.isMiniatures());
        int index = album.indexOf(currentPhoto);
        // A null view means that page is not built, so there is nothing to reload; a page with no
        // drawable yet is also skipped.
        ZoomableImageView imageView = pagerAdapter.getPage(index);
        if (imageView != null) {
            try {
                if (imageView.getDrawable() != null)
                    backgroundTasks.showThumbnail(imageView, currentPhoto);
            } catch (java.lang.OutOfMemoryError e) {
                Log.d("Foozer", "Full image not loaded, not enough Memory");
            }
        }
    }

    private void showMedia(MediaItem model, boolean movePager) {
        saveMiniatures(settings.isMiniatures());


        // The share intent follows currentItem only once the menu exists.
        if (shareProvider != null)
            shareProvider.setShareIntent(buildShareIntent());

        int index = album.indexOf(model);

        // With movePager the index is handed to the pager; otherwise that page is already on
        // screen, so only its full image is loaded.
        if (movePager) {
            viewPager.setCurrentItem(index, true);
        } else {
            ZoomableImageView imageView = pagerAdapter.getPage(index);
            if (imageView != null) {
                try {
                    if (imageView.getDrawable() != null)
                        backgroundTasks.showThumbnail(imageView, model);
                } catch (java.lang.OutOfMemoryError e) {
                    Log.d("foozer", "Full image not loaded, OOMExc");
                }
            }
        }

        updateCaption();
        resetTitle();
    }


    @Override protected boolean showsActionBar() {
        return true;
    }

    /**
     * Tapping an image toggles the bars; tapping any other media opens it in an external app.
     */
    @Override
    public void onClick(View view) {
        if (MediaTypes.isPhoto(currentItem)) {
            toggleSystemUi();
        } else
            openExternally();
    }

    /**
     * The item is marked before the chooser starts, and onActivityResult clears the mark if the
     * user cancels; request code 51 routes the result back.
     */
    private void chooseAlbumToMove() {
        currentItem.setHidden(true);
        final Intent intent = new Intent(this, AlbumChooserActivity.class);
        intent.putExtra("source_album", album.getPath());
        startActivityForResult(intent, 51);
    }

    /**
     * On OK the chosen album is looked up by path and the move starts in the background. The
     * activity finishes with result 100 right away, without waiting for the move.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 51:
                if (resultCode == RESULT_OK) {
                    moveToAlbum(albumManager.findAlbumByName(data.getStringExtra("album_path")));
                    setResult(100);
                    finish();
                } else currentItem.setHidden(false);
                break;

            default:
                break;
        }
    }

    /**
     * Moves currentItem off the UI thread, saves the source album and refreshes albumManager. The
     * target's latest date moves forward only when this item is newer; for example, an item dated
     * after target.getDate() compares above zero and becomes the new latest date. A null
     * target gives a null count, and onMoved then shows nothing; a move that fails counts 0.
     */
    protected void moveToAlbum(final Album2 target) {
        new AsyncTask<Void, Void, Integer>() {
            @Override protected Integer doInBackground(Void... params) {
                return moveInBackground(params);
            }

            @Override protected void onPostExecute(Integer result) {
                onMoved(result);
            }

            protected Integer moveInBackground(Void... params) {
                if (target == null) return null;
                if (!album.moveItem(currentItem, target)) return 0;
                if (currentItem.getDate().compareTo(target.getDate()) > 0)
                    target.setLatestDate(currentItem.getDate());
                album.recomputeLatestDate();
                albumManager.resortAlbums();
                return 1;
            }

            protected void onMoved(Integer movedCount) {
                if (movedCount == null) return;
                // Uses the application context because the activity may already have finished when
                // this runs.
                Toast.makeText(AppContext.getContext(), getString(R.string.photos_moved, movedCount, target.getName()), Toast.LENGTH_LONG).show();
                tracker.logMove(movedCount);
            }
        }.execute();
    }

    /**
     * Dialog 1 confirms deletion, titled for a video or a photo, and dialog 2 renames, prefilled
     * with the current display name. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title;
        if (MediaTypes.isVideo(currentItem))
            title = getString(R.string.dg_delete_video_title);
        else
            title = getString(R.string.dg_delete_photo_title);

        switch (id) {
            case 1:
                builder.setTitle(title);
                builder.setMessage(getString(R.string.dg_delete_photo_msg));
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        deleteCurrentItem();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setCancelable(true);
                return builder.create();
            case 2:
                final EditText input = new EditText(this);
                input.setText(FileNames.getFileNameWithoutExtension(currentItem.getFile()));
                builder.setView(input);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Surrounding whitespace is trimmed; a rejected name makes
                        // renameCurrentItem show this dialog again.
                        renameCurrentItem(input.getText().toString().trim());
                        saveMiniatures(settings.isMiniatures());
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                return builder.create();
            default:
                break;
        }
        return null;
    }

    /**
     * Deletes in the background. On success it clears the pager views, finishes with result 101
     * and fades out; on failure it shows a toast and stays.
     */
    private void deleteCurrentItem() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return deleteInBackground(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onDeleted(result);
            }

            protected Boolean deleteInBackground(Void... dummy) {
                return album.deleteItem(currentItem);
            }

            protected void onDeleted(Boolean success) {
                super.onPostExecute(success);
                if (!success) {
                    Toast.makeText(PhotoViewerSwipeActivity.this, getString(R.string.err_deleting_photo), Toast.LENGTH_SHORT).show();
                } else {
                    setResult(101);
                    pagerAdapter.notifyDataSetChanged(); // the album has one item less
                    viewPager.removeAllViews();
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }.execute();
    }

    private void renameCurrentItem(String newName) {
        boolean renamed = currentItem.rename(newName);
        if (!renamed) {
            Toast.makeText(this, getString(R.string.err_invalid_photoname), Toast.LENGTH_SHORT).show();
            removeDialog(2); // a new dialog: the one clicked is dismissed after this listener
            showDialog(2);
        }
    }

    /**
     * Toggles the action bar and XORs each system UI flag the running API allows, so a second call
     * restores the first state. Example: starting from 0 where all three checks pass, one call
     * sets hide-navigation, fullscreen and immersive-sticky, and the next call clears all three.
     */
    @TargetApi (Build.VERSION_CODES.KITKAT)
    private void toggleSystemUi() {
        if (getActionBar().isShowing())
            getActionBar().hide();
        else
            getActionBar().show();

        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        if (Percentages.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            visibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Percentages.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            visibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Percentages.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            visibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_viewer, menu);
        // Keeps the share provider and play item so later item changes can update them.
        shareProvider = (ShareActionProvider) menu.findItem(R.id.menu_item_share).getActionProvider();
        shareProvider.setShareIntent(buildShareIntent());
        playVideoItem = menu.findItem(R.id.menu_photo_play_video);
        playVideoItem.setVisible(MediaTypes.isVideo(currentItem));
        return super.onCreateOptionsMenu(menu);
    }

    private Intent buildShareIntent() {
        // Shares only currentItem and passes along whether its album is hidden.
        return MimeUtils.createShareIntent(this, Lists.newArrayList(currentItem), album.isHidden());
    }

    /**
     * Home navigates up with ALBUM_PATH in the extras so the parent screen opens that album.
     * Delete and rename only open their dialogs and then fall through to the super call; the other
     * listed ids are handled here and return true.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            upIntent.putExtra("ALBUM_PATH", album.getPath());
            NavUtils.navigateUpTo(this, upIntent);
        } else if (item.getItemId() == R.id.menu_photo_play_video) {
            openExternally();
            return true;
        } else {
            if (item.getItemId() == R.id.menu_photo_delete) {
                FoozerApp.getInstance().vibrate(200);
                showDialog(1);
            }
            if (item.getItemId() == R.id.menu_photo_edit_name)
                showDialog(2);
            if (item.getItemId() == R.id.menu_photo_view_on) {
                openExternally();
                return true;
            } else if (item.getItemId() == R.id.menu_photo_rotate_left) {
                rotateLeft();
                return true;
            } else if (item.getItemId() == R.id.menu_photo_rotate_right) {
                rotateRight();
                return true;
            } else if (item.getItemId() == R.id.menu_miniatures) {
                toggleThumbnails();
                return true;
            } else if (item.getItemId() == R.id.menu_photo_move) {
                chooseAlbumToMove();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Hiding slides the strip down by its own height over 800 ms and clears the miniatures
     * setting. Showing sets the setting, rebuilds the strip and posts the slide-up; for a 120 px
     * strip the slide runs from y offset 120 back to 0.
     */
    private void toggleThumbnails() {
        if (thumbnailGallery.getVisibility() == View.VISIBLE) {
            TranslateAnimation translate = new TranslateAnimation(0, 0, 0, thumbnailGallery.getHeight());
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            translate.setDuration(800);
            thumbnailGallery.setAnimation(translate);
            thumbnailGallery.setVisibility(View.GONE);
            translate.start();
            saveMiniatures(false);
        } else {
            saveMiniatures(true);
            setupGallery();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    thumbnailGallery.setVisibility(View.VISIBLE);
                    TranslateAnimation translate = new TranslateAnimation(0, 0, thumbnailGallery.getHeight(),
                            0);
                    translate.setInterpolator(new AccelerateDecelerateInterpolator());

                    translate.setDuration(800);
                    thumbnailGallery.setAnimation(translate);
                    translate.start();
                }
            });
        }
    }

    /**
     * Rotates the file, invalidates the item in mediaRepository and refreshes the pager adapter.
     * It then updates the strip if shown and reloads the visible full image.
     */
    private void rotateRight() {
        FileDates.rotateRight(currentItem.getFile());
        mediaRepository.clearThumbnails(currentItem);
        pagerAdapter.notifyDataSetChanged();
        if (settings.isMiniatures()) {
            ((ThumbnailAdapter) thumbnailGallery.getAdapter()).notifyDataSetChanged();
        }
        updateFullImage(currentItem);
    }

    /**
     * Same sequence as rotateRight, turning the other way.
     */
    private void rotateLeft() {
        FileDates.rotateLeft(currentItem.getFile());
        mediaRepository.clearThumbnails(currentItem);
        pagerAdapter.notifyDataSetChanged();
        if (settings.isMiniatures()) {
            ((ThumbnailAdapter) thumbnailGallery.getAdapter()).notifyDataSetChanged();
        }
        updateFullImage(currentItem);
    }

    /**
     * Shared by the tap on non-image media, the play-video item and the view-on item.
     */
    private void openExternally() {
        startActivity(ExifRotation.createViewIntent(currentItem, album.isHidden()));
    }

    private void updateCaption() {
        // Anything that is not an image is cast to VideoItem, so every MediaItem here must be one
        // of the two.
        if (currentItem != null) {
            if (MediaTypes.isPhoto(currentItem)) {
                updatePhotoCaption((ImageItem) currentItem);
            } else {
                updateVideoCaption((VideoItem) currentItem);
            }
        }
    }

    /**
     * Prefers the file's stored description; without one it shows the dimensions y first, so a
     * point of (4000, 3000) is shown as 3000x4000.
     */
    private void updatePhotoCaption(ImageItem imageItem) {
        String description = FileDates.getDescription(currentItem.getFile());
        if (Percentages.isNotBlank(description))
            setActionBarSubtitle(description);
        else {
            Point size = ExifRotation.getImageSize(currentItem);
            setActionBarSubtitle(size.y + "x" + size.x);
        }
    }

    /**
     * Videos get an empty caption, which clears the previous item's text.
     */
    private void updateVideoCaption(VideoItem videoItem) {
        setActionBarSubtitle("");
    }

    /**
     * Backs the strip with one ImageView per album item and hands out positions rather than items.
     * Recycled views are reused through ThumbnailHolder tags, and thumbnails are loaded through
     * backgroundTasks.
     */
    public class ThumbnailAdapter extends BaseAdapter {
        private Context context;

        public ThumbnailAdapter(Context c) {
            context = c;
        }

        @Override public int getCount() {
            return album.getItems().size();
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ThumbnailHolder holder = null;
            if (convertView == null) {
                ImageView imageView = new ImageView(context);
                holder = new ThumbnailHolder();
                holder.image = imageView;
                imageView.setTag(holder);
                convertView = imageView;
            } else {
                holder = (ThumbnailHolder) convertView.getTag();
            }

            // Layout params are reapplied on every bind, recycled or new, so wrap-content sizing
            // holds while adjustViewBounds keeps the aspect ratio.
            holder.image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.image.setAdjustViewBounds(true);
            MediaItem item = album.getItems().get(position);
            backgroundTasks.showProcessed(holder.image, item);
            return convertView;
        }
    }

    /**
     * Tag object that lets a recycled view reach its ImageView.
     */
    private static class ThumbnailHolder {
        private ImageView image;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override public void onPageScrollStateChanged(int state) {
        }

        /**
         * Treats its argument as the page index and shows that item without moving the pager
         * again, then selects the same item in the strip when it is visible.
         */
        @Override public void onPageSelected(int position) {
            showMediaAt(position, false);

            if (thumbnailGallery != null && thumbnailGallery.getVisibility() == View.VISIBLE)
                thumbnailGallery.setSelection(album.getItems().indexOf(currentItem), true);
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    @Override protected boolean isSwipeEnabled() {
        return false;
    }

    @Override protected boolean isUiReady() {
        return false;
    }
}
