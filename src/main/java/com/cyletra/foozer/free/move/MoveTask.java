/*
 * Moves the selected items of a source album into a target album and reports progress to a
 * listener. startMove checks both albums and starts the task, doInBackground runs the start and
 * finish hooks around moveFiles, and moveFiles moves each file, updates both albums' item lists,
 * caches and counts, and publishes progress. When items go from a hidden album into a visible one,
 * a media rescan runs first and completeMove is called from its callback; otherwise the finally
 * block calls it. The failed flag is set by any item left behind or by an exception, and it
 * decides the completion message.
 */
package com.cyletra.foozer.free.move;

import android.net.Uri;
import android.util.Log;

import com.google.common.collect.Lists;
import com.cyletra.util.FileNames;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.AlbumRefresher;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.MediaScannerClient;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.storage.StorageLocator;
import com.cyletra.foozer.free.util.MediaTypes;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * Moves the selected items of the source album into the target album in the background and
 * reports progress to the listener.
 */
public abstract class MoveTask extends BaseTask {

	/**
	 * Filled through the application component in the constructor; thumbnailManager drops the
	 * caches of items moved into a hidden album.
	 */
	@Inject StorageLocator storageLocator;
	@Inject AlbumManager albumManager;
	@Inject ThumbnailManager thumbnailManager;
	
	protected Album2 sourceAlbum;
    /**
     * Set when a hidden-to-visible move starts a rescan; the finally block then leaves
     * completeMove to the scanner callback.
     */
    private boolean needsRescan;
	/**
	 * No constructor here sets the destination, so it must be assigned before startMove, which
	 * dereferences it.
	 */
	protected Album2 targetAlbum;
	/** Set when an item stayed behind or the move broke off; the completion then says so. */
	protected boolean failed;

	protected MoveTask(Album2 sourceAlbum, ProgressListener listener) {
		this.sourceAlbum = sourceAlbum;
		this.listener = listener;
		// Fields marked @Inject are filled here, so every task has them before it is started.
		FoozerApp.getInstance().getComponent().inject(this);
	}

	@Override
	protected Void doInBackground(Album2... params) {
        // The params are ignored and the albums come from the fields. onMoveFinished runs as soon
        // as moveFiles returns, which can be before completeMove when a rescan is still pending.
        onMoveStarted();
        moveFiles();
        onMoveFinished();
		return null;
	}

    /**
     * Empty hook for subclasses, run right after moveFiles.
     */
    protected void onMoveFinished() {

    }

    protected void onMoveStarted() {

    }

	/**
	 * Does nothing when source and target are equal. The checks run in order, so when both
	 * directories are missing the error names the source album, and an empty selection (getVideos)
	 * is reported only once both directories exist.
	 */
	protected void startMove() throws AlbumReadException {
		if(!sourceAlbum.equals(targetAlbum)) {
            if(!sourceAlbum.getDir().exists()) {
                throw new AlbumReadException(sourceAlbum, FoozerApp.getInstance().getString(R.string.err_inexisting_path, sourceAlbum.getName()));
            } else if(!targetAlbum.getDir().exists()) {
                throw new AlbumReadException(sourceAlbum, FoozerApp.getInstance().getString(R.string.err_inexisting_path, targetAlbum.getName()));
            } else if(sourceAlbum.getVideos().size()==0) {
                throw new AlbumReadException(sourceAlbum, FoozerApp.getInstance().getString(R.string.err_move_no_files_selected));
            }
			// All three checks have passed by this point, so started is true and both albums are
			// passed to execute.
			started = !sourceAlbum.equals(targetAlbum) && sourceAlbum.getDir().exists() && targetAlbum.getDir().exists() && sourceAlbum.getVideos().size()>0;
			if(started) {
	            super.execute(sourceAlbum, targetAlbum);
	        }
		}
	}
	
	private void moveFiles() {
		// getVideos serves as the selection here; this same list is later trimmed of unmoved items
		// and then used for the removal, the media-store update and the logged count.
		List<MediaItem> selected = sourceAlbum.getVideos();
		List<MediaItem> movedItems = Lists.newArrayList();
		List<MediaItem> notMoved = Lists.newArrayList();
		sourceAlbum.refreshVideos();
		// Totals are read after refreshVideos and before any file moves; the finally block derives
		// the new counts from them.
		int sourceTotalPhotos = sourceAlbum.getPhotoCount();
		int sourceTotalVideos = sourceAlbum.getVideoCount();
		int targetTotalPhotos = targetAlbum.getPhotoCount();
		int targetTotalVideos = targetAlbum.getVideoCount();

		try {
			// A reset progress goes out before the first item.
			publishProgress(new TaskProgressBuilder<MediaItem>().reset().build());
			int index = 0;
			for(MediaItem item : selected) {
				String filename = item.getFile().getName();
				
				File newFile = new File(targetAlbum.getDir(), filename);
				// A failed move, or a file of that name in the target, keeps the item in the source
				// album, out of the removal and the counts.
				if(FileNames.moveFile(item.getFile(), newFile)) {
					MediaItem movedItem = item.copyItem();
					movedItems.add(movedItem);					
					
					movedItem.setFile(newFile);
					// Thumbnail caches are dropped only when an item goes from a visible album
					// into a hidden one.
					if(!sourceAlbum.isHidden() && targetAlbum.isHidden()) {
						thumbnailManager.clearCaches(movedItem, false);
					}
										
					// index counts only moved items, so failures lower the last percentage: with 4
					// selected and one failing, the last report is percentage(3, 4).
					index++;
					// Example: 4 items, third item gives percentage(3, 4).
					int percent = Percentages.percentage(index, selected.size());
					publishProgress(new TaskProgressBuilder<MediaItem>()
							.setPercentage(percent)
							.setStatus(TaskProgress.Status.RUNNING)
							.setData(item)
							.setMessage(FoozerApp.getInstance().getString(R.string.progress_move, index, selected.size(), percent+"%"))
							.build());				
				} else {
					// An item left behind is marked visible again.
					item.setHidden(false);
					notMoved.add(item);
					failed = true;
				}
			}
			// After this, selected holds only the items that were moved.
			selected.removeAll(notMoved);

			// Media-store paths are rewritten only when both albums are visible.
			if(!sourceAlbum.isHidden() && !targetAlbum.isHidden()) {
				sourceAlbum.updateMediaStorePaths(targetAlbum.getDir(), selected, this);
			}
			
			// The source loses the original items and the target gains the copies that carry the
			// new file paths; both caches are reset after the lists change.
			sourceAlbum.getItems().removeAll(selected);
			targetAlbum.getItems().addAll(movedItems);
			targetAlbum.refreshAll();
			targetAlbum.resetCache();
			sourceAlbum.resetCache();
			
			// Hidden to visible: the rescan publishes 99% and the completion waits for its
			// callbacks.
			if(sourceAlbum.isHidden() && !targetAlbum.isHidden()) {
                needsRescan = true;
                rescanMedia();
			}
			
			// Clearing and then asking again makes each album look up its latest item on the
			// changed list.
			sourceAlbum.clearLatest();
			targetAlbum.clearLatest();
			sourceAlbum.getLatestItem();
			targetAlbum.getLatestItem();

			// Logs the number of moved items, since selected was trimmed above.
			tracker.logMove(selected.size());
		} catch(Exception e) {
			// On any exception, both albums drop their item lists and each gets an AlbumRefresher
			// to reload them, and the move is marked failed.
			Log.e("foozer", "Error moving photos from album "+sourceAlbum.getName()+" to album "+targetAlbum.getName()+" - "+e.getMessage(), e);
			failed = true;

			sourceAlbum.clearList();
			AlbumRefresher refresher = new AlbumRefresher(sourceAlbum);
			refresher.connect();

			targetAlbum.clearList();
			refresher = new AlbumRefresher(targetAlbum);
			refresher.connect();
		} finally {
			// Counts are set from the totals taken before the move and the items that arrived, even
			// when an error occurred.
			int movedPhotos = MediaTypes.countPhotos(movedItems);
			int movedVideos = MediaTypes.countVideos(movedItems);
			// Example: the source had 10 photos and 5 videos, and 2 photos and 1 video were moved,
			// so the source becomes 8 and 4 and the target gains 2 and 1.
			sourceAlbum.setPhotoCount(sourceTotalPhotos-movedPhotos);
			sourceAlbum.setVideoCount(sourceTotalVideos-movedVideos);
			targetAlbum.setPhotoCount(movedPhotos + targetTotalPhotos);
			targetAlbum.setVideoCount(movedVideos + targetTotalVideos);

            // With a rescan pending, completion is left to the scanner callback, so the listener
            // gets it only after the target items are updated.
            if(!needsRescan) {
                completeMove();
            }
		}
	}

    private void rescanMedia() {
        // Progress holds at 99% while the scan runs; completeMove then publishes the final state.
        publishProgress(new TaskProgressBuilder<MediaItem>()
                .setPercentage(99)
                .setStatus(TaskProgress.Status.RUNNING)
                .setMessage(FoozerApp.getInstance().getString(R.string.subtitle_rescanning))
                .build());

        // The client is given the target album, and each scan result updates the target's item for
        // that file through updateItemFromUri.
        new MediaScannerClient(targetAlbum) {
            public int count;

            @Override
            public void onScanCompleted(final String path, final Uri uri) {
                File file = new File(path);
                targetAlbum.updateItemFromUri(file, uri);

                // count tallies the callbacks. Completion fires when the client reports finished
                // and its scanned count equals the callbacks seen: with 3 scanned files, it fires
                // on the third callback if isFinished is true by then.
                count++;
                if(isFinished() && getScannedCount()==count) {
                    completeMove();
                }
            }
        };
    }

    /**
     * Publishes the completed progress, which ends the move for the listener; after a failure its
     * message says so.
     */
    private void completeMove() {
        // Both albums hide their items before the final progress is published.
        sourceAlbum.hideItems();
        targetAlbum.hideItems();
        publishProgress(new TaskProgressBuilder<MediaItem>().complete()
                .setMessage(failed ? FoozerApp.getInstance().getString(R.string.err_move_failed) : null).build());
    }
}
