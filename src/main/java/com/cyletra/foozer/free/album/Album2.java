/*
 * Models one media album backed by a single directory and keeps an in-memory, synchronized list of
 * its image and video items. A hidden album has a .nomedia file and its items are listed straight
 * from the directory; otherwise items come from MediaStore queries limited to files directly
 * inside the directory. Hiding rewrites the MediaStore DATA paths, deletes the rows, and then
 * points the items back at the directory. Moving an item moves the file first, then updates the
 * MediaStore row and both albums' lists. The cached cover and latest item are cleared by
 * resetCache after most list changes, and scanAll runs scan, sort and reset in that order.
 */
package com.cyletra.foozer.free.album;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyletra.common.AppContext;
import com.cyletra.util.FileDates;
import com.cyletra.util.FileNames;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.AlbumRefresher;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.CoverScanner;
import com.cyletra.foozer.free.activities.MediaTask;
import com.cyletra.foozer.free.media.sort.ByTitle;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.move.BaseTask;
import com.cyletra.foozer.free.move.TaskProgress;
import com.cyletra.foozer.free.move.TaskProgressBuilder;
import com.cyletra.foozer.free.util.FileDateWriter;
import com.cyletra.foozer.free.util.MediaTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Album2 extends Album {

    /**
     * Folder the album stands for. It is the album's identity together with name in equals and
     * hashCode, and it is the root of every MediaStore LIKE filter.
     */
    protected File dir;
    /**
     * Cached newest item. getLatestItem recomputes it when it is null or its file is gone, and
     * resetCache and the move and delete paths clear it.
     */
    private transient MediaItem latestItem;
    /**
     * Cover shown for the album. When it is null, getCover derives it from the latest item, so
     * clearing it falls back to the newest file.
     */
    private MediaItem cover;
    /**
     * Set from the presence of .nomedia at the end of setHidden, or directly by assignHidden. scan
     * uses it to choose between reading the directory and querying MediaStore.
     */
    private boolean hidden;
    private boolean camera;
    private transient boolean scanned;
    /**
     * Starts as date descending. sortItems reads its key and direction.
     */
    private SortOption sortOrder;
    /**
     * Dereferenced by setHidden, deleteItem and clearList, so it must be set before any of them
     * runs.
     */
    transient ThumbnailManager thumbnailManager;

    /**
     * checkNotNull throws NullPointerException for a null dir before the superclass sees a name.
     * The album is named after the directory's last path element. load then creates the directory
     * when it is missing.
     */
    public Album2(final File dir) {
        super(Preconditions.checkNotNull(dir).getName());
        FoozerApp.getInstance().getComponent().inject(this);
        this.dir = dir;
        load();
        sortOrder = new SortOption(SortOption.Direction.DESC, SortOption.SortKey.DATE);
    }

    /**
     * Runs the one-argument constructor, including directory creation, and then overwrites the
     * counts with the given values instead of counting files.
     */
    public Album2(final File f, final int photos, final int videos) {
        this(Preconditions.checkNotNull(f));
        setPhotoCount(photos);
        setVideoCount(videos);
    }

    /**
     * Returns null when the album has no items. A cached item whose file was deleted outside the
     * app is replaced on the next call.
     */
    public MediaItem getLatestItem() {
        if (latestItem == null || !latestItem.file.exists()) {
            latestItem = findLatestItem();
        }
        return latestItem;
    }

    /**
     * Once derived, the cover sticks until resetCache or setCover changes it, even if newer items
     * are added later.
     */
    public MediaItem getCover() {
        if (cover == null && getItems().size() > 0) {
            cover = getLatestItem();
        }
        return cover;
    }

    public void setCover(MediaItem cover) {
        this.cover = cover;
    }

    /**
     * The starting value of -1 ms lets an item dated at the epoch, 0 ms, still be picked. The
     * strict comparison keeps the first of items with equal dates.
     */
    private MediaItem findLatestItem() {
        Date last = new Date(-1);
        MediaItem latest = null;
        try {
            for (final MediaItem i : getItems()) {
                // If another thread changes the list during iteration, the
                // ConcurrentModificationException is caught below and the newest item seen so far
                // is returned.
                if (i.getDate().getTime() > last.getTime()) {
                    latest = i;
                    last = i.getDate();
                }
            }
        } catch (ConcurrentModificationException e) {
        }

        return latest;
    }

    /**
     * Performs a <code>.nomedia</code> file operation.
     * If the file the exists, it hides the album. Otherwise, if the file doesn't exist
     * then the album is unhidden.
     *
     * @throws AlbumReadException if the <code>.nomedia</code> file can't be created
     */
    public void setHidden(final boolean isHidden) throws AlbumReadException {
        final File f = new File(getPath() + File.separator + ".nomedia");
        // The album is unhidden only when the flag says hidden and the marker file really exists.
        // The refresher is started right after the delete so the media scanner can pick the files
        // up again.
        if (hidden && !isHidden && f.exists()) {
            f.delete();
            // We need the album to reload files before doing anything else
            new AlbumRefresher(this).connect();
        }
        // Hiding runs only on a visible album. Calling it again on an album that is already hidden
        // only trims caches.
        if (!hidden && isHidden) {
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    // On failure the flag and the MediaStore rows are left untouched.
                    throw new AlbumReadException(this, "album can't be hidden");
                }
            }
            // if the album has no items loaded yet, scan all to get the objects
            if (items.size() == 0) {
                try {
                    scanAll();
                } catch (AlbumReadException e) {
                    Log.w("foozer","Problem scanning albums for media",e);
                }
            }
            // move items to a non-existent location so lower content providers won't find them;
            // once their rows are gone the items point at their files again
            moveToHiddenDir();

            // This runs after moveToHiddenDir, so each item's file, and so the DATA value matched
            // by deleteMediaRows, is /nonexistentPath/<name>, the path just written into the rows.
            for (final MediaItem video : items) {
                deleteMediaRows(video);
            }

            // The items no longer have MediaStore rows, so their ids and thumbnails are reset.
            // Their files are pointed back at the real directory, where they still are.
            for (final MediaItem item : items) {
                thumbnailManager.removeThumbnail(item);
                item.thumbnailId = -1;
                item.position = -1;
                item.setFile(new File(dir, item.getFile().getName()));
            }

        }
        // The flag follows the file rather than the argument. If the .nomedia delete fails, the
        // album stays marked hidden.
        hidden = f.exists();
        thumbnailManager.trimAllCaches();
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Changes only the flag. No file is created or removed and MediaStore is not touched.
     */
    public void assignHidden(final boolean b) {
        hidden = b;
    }

    /**
     * Passes true to each item's setHidden. hideItems below passes false.
     */
    public void showItems() {
        setItemsHidden(true);
    }

    public void hideItems() {
        setItemsHidden(false);
    }

    private void setItemsHidden(final boolean value) {
        for (final MediaItem item : items) {
            item.setHidden(value);
        }
    }

    /**
     * Callbacks for addImages and addVideos. dateFound fires when a row is newer than the album's
     * current date, and itemAdded fires after each item is appended.
     */
    private interface AlbumListener {
        void itemAdded(MediaItem item);
        void dateFound(Date date);
    }
    /**
     * Logs and swallows scan failures, so clearItems can continue with whatever was loaded.
     */
    private void loadQuietly() {
        try {
            scanAll();
        } catch (AlbumReadException e) {
            Log.e("foozer", "error loading album", e);
        }
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals. setName and setDir change both, so an album
        // kept in a hashed collection has to be removed before either is called.
        return Objects.hashCode(name, dir);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so an Album2 never equals an instance of a subclass.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Album2 other = (Album2) obj;
        return (Objects.equal(name, other.name) && Objects.equal(dir, other.dir));
    }

    /**
     * Whether this is the camera album.
     */
    public boolean isCamera() {
        return camera;
    }

    public void setCamera(final boolean c) {
        camera = c;
    }

    /**
     * Rebuilds the list from the directory alone. listMediaFiles already keeps only media files,
     * so any file that is not an image is treated as a video. Position is set to -1 because these
     * items have no MediaStore id. The counts are written on each pass, so a task sees running
     * totals, for example 2 photos and 1 video after three files.
     */
    private void scanItems(final MediaTask<Album2, MediaItem, ?> task) {
        date = new Date(0);
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<MediaItem>());
        } else {
            items.clear();
        }

        int photoCount = 0;
        int videoCount = 0;
        for (final File f : listMediaFiles()) {
            MediaItem item;
            if (MediaTypes.isImageFile(f)) {
                item = new ImageItem(f);
                photoCount++;
            } else {
                item = new VideoItem(f);
                videoCount++;
            }
            if (item.getDate().compareTo(date) > 0) {
                date = item.getDate();
            }
            item.setPosition(-1);
            items.add(item);
            setPhotoCount(photoCount);
            setVideoCount(videoCount);

            if (task != null) {
                task.process(item);
            }
        }
    }

    /**
     * The directory is read only when it exists and the album is hidden. In every other case
     * images are loaded into a cleared list and videos are appended, without clearing, to the same
     * list.
     */
    public void scan(final MediaTask<Album2, MediaItem, ?> task) throws AlbumReadException {
        if (dir.exists()) {
            // hidden albums are read from the file system
            if (hidden) {
                scanItems(task);
                Log.d("foozer",items.size()+" were scanned from sd - "+name);
            } else {
                loadImages(task, true);
                loadVideos(task, false);
                Log.d("foozer",items.size()+" were scanned from MediaStore - "+name);
            }
        } else {
            loadImages(task, true);
            loadVideos(task, false);
        }
    }


    /**
     * Checks the disk on each call, while isHidden returns the cached flag.
     */
    public boolean hasNoMediaFile() {
        final File f = new File(dir, ".nomedia");
        return f.exists();
    }

    /**
     * Returns <code>getString(R.string.camera_album)</code> when this is
     * a camera album. Otherwise, it returns the current name of this
     * album.
     * @return the name to be displayed on the UI
     */
    @Override
    public String getName() {
        return camera ? FoozerApp.getInstance().getString(R.string.camera_album) : super.getName();
    }

    /**
     * sets the name of this album
     */
    public void setName(final String name) {
        this.name = name;
    }

    public File getDir() {
        return dir;
    }

    public void setDir(final File d) {
        dir = d;
    }

    public boolean moveItem(final MediaItem item, final Album2 dest) {

        // Moving to the same album, by name and directory, does nothing and returns false.
        if (!dest.equals(this)) {
            try {
                // The file moves first: a name the destination already holds or a failed move
                // leaves the item, its row and both albums as they were, and returns false.
                final File df = new File(dest.dir, item.file.getName());
                if (!FileNames.moveFile(item.file, df)) {
                    throw new IOException(item.file + " couldn't be moved to " + dest.dir);
                }
                final List<MediaItem> list = Collections.synchronizedList(new ArrayList<MediaItem>());
                list.add(item);
                // MediaStore paths are only rewritten when both albums are visible; the row is
                // matched by its id.
                if (!hidden && !dest.hidden) {
                    updateMediaStorePaths(dest.dir, list, null);
                }
                // Cover and latest caches are cleared while the item still belongs to this album.
                clearIfLatest(item);
                items.remove(item);
                item.setFile(df);
                item.setHidden(false);
                dest.items.add(item);
                // If the destination had no loaded items, the moved item is now its only one, so
                // the whole destination is rescanned instead of holding a one-item list.
                if (dest.items.size() == 1) {
                    dest.scanAll();
                }
                // From a hidden to a visible album, the destination list is emptied and the
                // refresher is started, so the next access reloads the list.
                if (hidden && !dest.hidden) {
                    new AlbumRefresher(dest).connect();
                    dest.items.clear();
                }
                dest.cover = null;
                dest.latestItem = null;
                // Both album dates are taken from the directories' modification times, which the
                // move has just changed.
                date = new Date(dir.lastModified());
                dest.date = new Date(dest.getDir().lastModified());
                return true;
            } catch(final Exception e) {
                Log.e("foozer", "Error moving photos from album " + name + " to album " + dest.name, e);
            }
        }
        return false;
    }

    /**
     * Copies, in list order, the items whose isHidden() is true into a new list.
     */
    public List<MediaItem> getVideos() {
        final List<MediaItem> vids = Lists.newArrayList();
        for (final MediaItem item : getItems()) {
            if (item.isHidden()) {
                vids.add(item);
            }
        }
        return vids;
    }
    /**
     * Calls unmarkIgnored on every item.
     */
    public void refreshAll(){
        for (final MediaItem item : getItems()) {
            item.unmarkIgnored();
        }
    }

    /**
     * Calls markIgnored only on items whose isHidden() is true.
     */
    public void refreshVideos(){
        for (final MediaItem item : getItems()) {
            if (item.isHidden()) {
                item.markIgnored();
            }
        }
    }

    /**
     * Calls markIgnored on every item.
     */
    public void refreshPhotos(){
        for (final MediaItem item : getItems()) {
            item.markIgnored();
        }
    }

    /**
     * Returns a snapshot, so callers can iterate it while the album list changes.
     */
    public List<MediaItem> getItemsCopy() {
        return Lists.newArrayList(super.getItems());
    }

    /**
     * Returns a list of the images and videos whose {@link MediaStore.MediaColumns#DATE_TAKEN} column
     * is greater than a given value. If there are none, an empty list is returned.
     * @param f the datetaken value
     */
    public List<MediaItem> filterByDate(final long f) {
        // Collects into a fresh list and never into items. With no listener, the album date is not
        // touched. If the video query fails, the images already found are still returned.
        final ArrayList<MediaItem> dates = Lists.newArrayList();
        try {
            final String s = buildDateFilter(f);

            addImages(dates, s, null);
            addVideos(dates, s, null);
        } catch (final AlbumReadException e) {
            Log.d("foozer", "Error filtering album", e);
        }

        return dates;
    }

    private String buildDateFilter(final long f) {
        // The bound is written into the SQL as a plain number. For example, 1000 becomes
        // "datetaken > 1000".
        return MediaStore.MediaColumns.DATE_TAKEN + " > " + f;
    }

    private void loadImages(final MediaTask<Album2, MediaItem, ?> task, final boolean eraseList) throws AlbumReadException {

        // Starting at -1 ms lets the first row, even one dated at the epoch, set the album date
        // through dateFound.
        date = new Date(-1);

        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<MediaItem>());
        } else if (eraseList) {
            items.clear();
        }

        // The listener updates the album's own date field, which addImages compares against on
        // every row. The date therefore ends as the newest date seen.
        addImages(items, null, new AlbumListener() {

            @Override
            public void itemAdded(final MediaItem item) {
                if (task != null) {
                    task.process(item);
                }
            }

            @Override
            public void dateFound(final Date d) {
                date = d;
            }
        });
    }

    /**
     * scan calls this with eraseList false, so videos are appended to the images and the date
     * carries on from the image pass. It is reset to the epoch only when the list is erased.
     */
    private void loadVideos(final MediaTask<Album2, MediaItem, ?> task, final boolean eraseList) throws AlbumReadException {
        if (items == null) {
            items = Collections.synchronizedList(new ArrayList<MediaItem>());
        } else if (eraseList) {
            date = new Date(0);
            items.clear();
        }

        addVideos(items, null, new AlbumListener() {

            @Override
            public void itemAdded(final MediaItem item) {
                if (task != null) {
                    task.process(item);
                }
            }

            @Override
            public void dateFound(final Date d) {
                date = d;
            }
        });
    }

    /**
     * A null cursor is reported as AlbumReadException. The finally block closes any cursor that
     * was obtained, including when a column lookup throws.
     */
    private void addImages(final List<MediaItem> list, final String filter, final AlbumListener listener) throws AlbumReadException {

        final Cursor c = queryImages(filter);

        try {
            if (c == null) {
                throw new AlbumReadException(this);
            } else {
                // On an empty cursor moveToFirst returns false. The getCount check below keeps the
                // do-while from reading a row that does not exist.
                c.moveToFirst();

                final int idColIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int fileNameIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int dateColIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN);
                if (c.getCount() > 0) {
                    do {
                        final int id = c.getInt(idColIdx);
                        final long millis = c.getLong(dateColIdx);
                        Date d;
                        final File f = new File(c.getString(fileNameIdx));
                        // A DATE_TAKEN of 0 means there is no stored date, so the date is read
                        // from the file through FileDates.
                        if (millis == 0) {
                            d = FileDates.getDateTaken(f);
                        } else {
                            d = new Date(millis);
                        }
                        if (d.compareTo(date) > 0 && listener != null) {
                            listener.dateFound(d);
                        }
                        final ImageItem info = new ImageItem(id, f);
                        info.date = d;
                        list.add(info);
                        if (listener != null) {
                            listener.itemAdded(info);
                        }

                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Mirrors addImages. The query goes to the video table, and the id and data columns come from
     * MediaColumns.
     */
    private void addVideos(final List<MediaItem> list, final String filter, final AlbumListener listener) throws AlbumReadException {
        final Cursor c = queryVideos(filter);
        try {
            if (c == null) {
                throw new AlbumReadException(this);
            } else {
                c.moveToFirst();

                final int idColIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                final int fileNameIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                final int dateColIdx = c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN);
                if (c.getCount() > 0) {
                    do {
                        Date d;
                        final int id = c.getInt(idColIdx);
                        final long millis = c.getLong(dateColIdx);
                        final File f = new File(c.getString(fileNameIdx));
                        d = new Date(millis);
                        // A zero date falls back to the file's modification time. That time is
                        // also 0 when the file is missing.
                        if (d.getTime() == 0) {
                            d = new Date(f.lastModified());
                        }
                        if (d.compareTo(date) > 0 && listener != null) {
                            listener.dateFound(d);
                        }

                        final VideoItem info = new VideoItem(id, f);
                        info.setDate(d);
                        list.add(info);
                        if (listener != null) {
                            listener.itemAdded(info);
                        }
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Updates the album date attribute with the latest item.
     */
    public void updateLatestDate() {
        // With no items, or none newer than the epoch, the current date is left as it was.
        // recomputeLatestDate below resets it to the epoch in that case.
        Date d = new Date(0);
        for (final MediaItem i : items) {
            if (i.getDate().compareTo(d) > 0) {
                d = i.getDate();
                date = d;
            }
        }
    }

    public void setLatestDate(final Date d) {
        date = d;
    }

    /**
     * Always recomputes from scratch. An empty list gives the epoch.
     */
    public void recomputeLatestDate() {
        date = new Date(0);
        for (final MediaItem i : items) {
            if (i.getDate().compareTo(date) > 0) {
                date = i.getDate();
            }
        }
    }

    @Deprecated
    public void updateMediaStorePaths(final File newDir, List<MediaItem> itms, final BaseTask task) {
        // Hidden albums are skipped. A null list means every item in the album.
        if (!hidden) {

            if (itms == null) {
                itms = items;
            }

            int i = 0;

            for (final MediaItem itm : itms) {
                final Uri uri = FileDateWriter.getMediaUri(itm);
                final ContentValues values = new ContentValues();
                // we need to update the image and thumb paths
                if (itm instanceof VideoItem) {

                    values.put(MediaStore.MediaColumns.DATA, new File(newDir, itm.getFile().getName()).getAbsolutePath());
                    // The row is selected by _ID set to the item's position, which holds the
                    // MediaStore id. Items scanned from the directory carry -1 there.
                    FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.MediaColumns._ID + "=?", new String[] { Long.toString(itm.getPosition()) });

                } else {

                    values.put(MediaStore.MediaColumns.DATA, new File(newDir, itm.getFile().getName()).getAbsolutePath());
                    FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.MediaColumns._ID + "=?", new String[] { Long.toString(itm.getPosition()) });
                }

                // i counts the items done so far. It feeds the percentage sent to the task after
                // each row.
                i++;
                if (task != null) {
                    final int progress = Percentages.percentage(i, itms.size());
                    task.publish(new TaskProgressBuilder().setData(itm).setPercentage(progress).setStatus(TaskProgress.Status.RUNNING)
                                            .setMessage(FoozerApp.getInstance().getString(R.string.progress_updating_mediastore, progress + "%")).build());
                }
            }
        }
    }

    /**
     * Unlike updateMediaStorePaths, this runs whether or not the album is hidden. A null list
     * means every item.
     */
    public void deleteFromMediaStore(List<MediaItem> itms, final BaseTask task) {

        if (itms == null) {
            itms = items;
        }

        int i = 0;
        for (final MediaItem item : itms) {
            i++;
            final Uri uri = FileDateWriter.getMediaUri(item);
            // A uri ending in -1 means the item has no MediaStore row, so no delete is sent for
            // it.
            if (!uri.getLastPathSegment().equals("-1")) {
                FoozerApp.getInstance().getContentResolver().delete(uri, null, null);
            }

            if (task != null) {
                final int progress = Percentages.percentage(i, itms.size());
                task.publish(new TaskProgressBuilder().setData(item).setPercentage(progress).setStatus(TaskProgress.Status.RUNNING)
                        .setMessage(AppContext.getContext().getString(R.string.progress_updating_mediastore, progress + "%")).build());
            }
        }

    }

    /**
     * Deletes the rows associated with this item from the media and thumbnails tables in the MediaStore
     * DB.
     */
    private void deleteMediaRows(final MediaItem item) {
        // Both the media row and the thumbnail row are matched by the item's current absolute
        // path, so the item's file must point at the path stored in MediaStore when this is
        // called.
        if (MediaTypes.isVideo(item)) {

            // there is a chance that the thumbnailId has changed (goes from -1 to an actual value) at this point
            // so using data as the where cause seems to do it

            FoozerApp.getInstance().getContentResolver().delete(
                                                 MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                 MediaStore.MediaColumns.DATA + "=?",
                                                 new String[] { item.getFile().getAbsolutePath() });

            FoozerApp.getInstance().getContentResolver().delete(
                                                 MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                                 MediaStore.MediaColumns.DATA + "=?",
                                                 new String[] { item.getFile().getAbsolutePath() });
        } else {

            FoozerApp.getInstance().getContentResolver().delete(
                                                 MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                 MediaStore.MediaColumns.DATA + "=?",
                                                 new String[] { item.getFile().getAbsolutePath() });

            FoozerApp.getInstance().getContentResolver().delete(
                                                 MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                                 MediaStore.MediaColumns.DATA + "=?",
                                                 new String[] { item.getFile().getAbsolutePath() });
        }

    }

    /**
     * This method moves all the items to a direcory located on a non existent location
     * so lower content providers will not find them. Then it modifies the <code>items</code>
     * <code>File</code> member attribute so it doesn't reference anymore its original location.
     */
    private void moveToHiddenDir() {

        // setHidden(true) on every item makes the following getVideos, which selects items whose
        // isHidden() is true, return every item.
        showItems();

        final File redef = new File("/nonexistentPath");
        updateMediaStorePaths(redef, getVideos(), null);

        for (final MediaItem item : items) {
            // This runs even if updateMediaStorePaths skipped the rows, so items always end up
            // pointing at the placeholder path.
            item.setFile(new File(redef, item.getFile().getName()));
        }
    }

    /**
     * Every item whose file equals the argument is marked, and true means at least one matched.
     */
    public boolean setFileHidden(final File file) {
        boolean chg = false;
        for (final MediaItem item : items) {
            if (item.getFile().equals(file)) {
                item.setHidden(true);
                chg = true;
            }
        }
        return chg;
    }

    public String getPath() {
        return dir.getAbsolutePath();
    }

    private Cursor queryImages(final String constraint) {
        final String[] columns = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATE_TAKEN };
        // Single quotes are doubled so the path stays inside the SQL string literal. For example,
        // /sdcard/My'Pics becomes /sdcard/My''Pics.
        final String path = dir.getAbsolutePath().replaceAll("'", "''");
        // Keeps direct children only. With the directory /sdcard/Pics, /sdcard/Pics/a.jpg matches,
        // while /sdcard/Pics/sub/b.jpg is excluded by the second pattern.
        String galWhere = MediaStore.Images.Media.DATA + " like '" + path + File.separator + "%' AND " + MediaStore.Images.Media.DATA + " not like '" + path
                + File.separator + "%/%'";

        if (Percentages.isNotBlank(constraint)) {
            galWhere += " AND " + constraint;
        }

        // Rows come newest first by DATE_TAKEN, so rows with a zero date come last.
        return FoozerApp.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, galWhere, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

    }

    private Cursor queryVideos(final String constraint) {
        final Context ctx = FoozerApp.getInstance();
        final String[] columns = { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_TAKEN };
        final String path = dir.getAbsolutePath().replaceAll("'", "''");
        String galWhere = MediaStore.MediaColumns.DATA + " like '" + path + File.separator + "%' AND " + MediaStore.MediaColumns.DATA + " not like '" + path
                + File.separator + "%/%'";

        if (Percentages.isNotBlank(constraint)) {
            galWhere += " AND " + constraint;
        }

        // Same filter and ordering as queryImages, run against the video table.
        return ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, galWhere, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
    }

    public List<File> listMediaFiles() {
        return Lists.newArrayList(dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir2, final String filename) {
                // Only the file name is tested, since the File here is built without the
                // directory.
                return MediaTypes.isMediaFile(new File(filename));
            }
        }));
    }

    /**
     * Creates the actual dir.
     */
    @Override
    protected void load() {
        // mkdir creates only the last path element, and its result is ignored, so a missing parent
        // leaves the directory absent.
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Keeps items whose files still exist in the list and drops those whose files are gone, along
     * with their rows.
     */
    public synchronized void reloadSynchronized() {
        clearItems(true);
    }

    /**
     * Deletes every item's file, then the directory.
     */
    @Override
    public synchronized void clear() {
        clearItems(false);
    }

    private synchronized void clearItems(final boolean reset) {
        // An empty list is loaded first, so a clear also reaches files that were never scanned.
        if (items.size() == 0) {
            loadQuietly();
        }
        // Each branch removes the head, so the loop ends; with reset only missing files are
        // deleted, otherwise every item is deleted, and a file that cannot be deleted still
        // leaves the list.
        while (items.size() > 0) {
            final MediaItem item = items.get(0);
            if (reset && !item.exists()) {
                deleteItem(item);
            } else if (!reset) {
                if (!deleteItem(item)) {
                    items.remove(item);
                }
            } else {
                items.remove(item);
            }
        }

        if (dir != null) {
            // File.delete removes only an empty directory, so one that still holds other files
            // survives.
            dir.delete();
        }

        super.clear();
    }

    public boolean exists() {
        return dir != null && dir.exists();
    }

    public boolean isScanned() {
        return scanned;
    }

    public void sortItems() {
        // The key is read, but both branches sort with ByTitle and pass only the direction.
        switch (sortOrder.getSortKey()) {
        case DATE:
            Collections.sort(items, new ByTitle(sortOrder.getDirection()));
            break;
        default:
            Collections.sort(items, new ByTitle(sortOrder.getDirection()));
        }
    }

    /**
     * Returns true only when an existing file was actually deleted. A file that is already gone
     * still has its item removed from the list, along with its MediaStore rows and thumbnails, but
     * the method returns false.
     */
    public boolean deleteItem(final MediaItem item) {
        boolean deleted = false;
        if (items.contains(item)) {

            final boolean exists = item.getFile().exists();
            if (exists) {
                deleted = item.getFile().delete();
            }
            if (deleted || !exists) {
                if (cover != null && item.equals(cover)) {
                    cover = null;
                }
                if (item.equals(latestItem)) {
                    latestItem = null;
                }
                items.remove(item);
                deleteMediaRows(item);
                thumbnailManager.clearThumbnails(item);
            }
            clearIfLatest(item);
        }
        return deleted;
    }

    /**
     * Resets both cover and latest item, only when the item equals the current cover.
     */
    public void clearIfLatest(final MediaItem item) {
        if (cover != null && item.equals(cover)) {
            resetCache();
        }
    }

    public MediaItem updateItemFromUri(final File file, final Uri uri) {
        // The last segment of a MediaStore item uri is its numeric id. For example,
        // .../images/media/42 gives position 42. A non-numeric segment throws
        // NumberFormatException.
        final String uriId = uri.getLastPathSegment();
        for (final MediaItem item : items) {
            if (item.getFile().equals(file)) {
                item.thumbnailId = -1;
                item.position = Integer.parseInt(uriId);
                return item;
            }
        }

        // A file that is not in the list is added as an ImageItem, whatever its type.
        final MediaItem item = new ImageItem(Integer.parseInt(uriId), file);
        items.add(item);
        resetCache();
        return item;
    }

    public MediaItem addFile(final File file) {
        // Only an existing file directly inside this directory is accepted. Any other file returns
        // null without changing the album.
        if (file.exists() && dir.equals(file.getParentFile())) {
            MediaItem item = null;

            if (MediaTypes.isImageFile(file)) {
                item = new ImageItem(file);
            } else if (MediaTypes.isVideoFile(file)) {
                item = new VideoItem(file);
            } else {
                throw new RuntimeException(file + "has an unknown extension");
            }
            new CoverScanner(item);

            items.add(item);

            resetCache();

            // The album date moves forward only if the new file was taken later.
            updateLatestFrom(item);

            return item;
        }
        return null;
    }

    /**
     * Updates the album date if <code>item</code> is more recent than the latest item recorded by
     * the album.
     *
     * @param item
     */
    public void updateLatestFrom(final MediaItem item) {
        // For example, with the album dated 10:00 and a file taken at 11:00, the date becomes
        // 11:00. An older file leaves it unchanged.
        final Date d = FileDates.getDateTaken(item.getFile());
        if (date.compareTo(d) < 0) {
            date = d;
        }
    }

    public void scanAll() throws AlbumReadException {
        scanWith((MediaTask<Album2, MediaItem, ?>) null);
    }

    /**
     * The caches are reset after sorting, so the next cover and latest lookups see the new list.
     */
    public void scanWith(final MediaTask<Album2, MediaItem, ?> task) throws AlbumReadException {
        scan(task);
        sortItems();
        resetCache();
    }

    /**
     * An empty album is loaded here but still reports false. A loaded album is cleared and reports
     * true only when the cached latest item is older than the directory. For example, an item
     * dated 1000 ms and a directory modified at 2000 ms give true. With no cached latest item,
     * nothing changes.
     */
    public boolean refreshIfChanged(final MediaTask<Album2, MediaItem, ?> task) {
        boolean changed = false;

        // the album data is cleared only if the latest item is recorded as older
        // than the folder's last modified time.

        if (items.size() == 0) {
            try {
                scan(task);
                sortItems();
                resetCache();
            } catch (final AlbumReadException e) {
                Log.e("foozer", "Unexpected error", e);
            }
        } else if (latestItem != null && latestItem.date.getTime() < dir.lastModified()) {
            items.clear();
            resetCache();
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the first item whose file equals f, or null.
     */
    public MediaItem findItem(final File f) {
        for (final MediaItem i : items) {
            if (i.getFile().equals(f)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Compares with equals rather than identity and returns -1 when the item is absent.
     */
    public int indexOf(final MediaItem item) {
        for (int j = 0; j < items.size(); j++) {
            if (item.equals(items.get(j))) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Forgets the items without touching files or MediaStore. Ids, thumbnails and both counts are
     * reset.
     */
    public void clearList() {
        for (final MediaItem item : items) {
            thumbnailManager.removeThumbnail(item);
            item.thumbnailId = -1;
            item.position = -1;
        }
        items.clear();
        resetCache();
        photoCount = 0;
        videoCount = 0;
    }

    public void resetCache() {
        cover = null;
        latestItem = null;
    }

    /**
     * Hidden albums are filtered by dates read from the files, visible ones by the MediaStore
     * DATE_TAKEN column.
     */
    public List<File> getFiles(final long date) {
        return isHidden() ? listFilesAfter(date) : getFilesByDate(date);
    }

    private List<File> getFilesByDate(final long date) {
        // Lists.transform returns a view, so each file is produced by apply on access.
        return Lists.transform(filterByDate(date), new Function<MediaItem, File>() {
            @Override
            public File apply(final MediaItem item) {
                return item.getFile();
            }
        });
    }
    public List<File> listFilesAfter(final long date) {
        return Lists.newArrayList(dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                // The name is lowercased only to match the extension; the date is read from the
                // file as it is named.
                final String file = filename.toLowerCase(Locale.getDefault());
                // Only files dated strictly after the bound are kept.
                return MediaTypes.isMediaFile(new File(file)) && FileDates.getDateTaken(new File(dir, filename)).getTime() > date;
            }
        }));

    }

    /**
     * Nothing is deleted here. Each selected item's file is only passed to setFileHidden.
     */
    public void deleteAll(final List<MediaItem> selected) {
        for (final MediaItem i : selected) {
            if (selected.contains(i)) {
                setFileHidden(i.getFile());
            }
        }
    }

    /**
     * Only the latest item is dropped. The cover is kept.
     */
    public void clearLatest() {
        latestItem = null;
    }
}
