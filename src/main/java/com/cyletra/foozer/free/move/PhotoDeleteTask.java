/*
 * Deletes a set of media files from one album in the background. performWork refuses to start
 * unless the album folder exists and getVideos returns at least one item. runInBackground then
 * calls deletePhotos, which removes the files from MediaStore and disk, drops them from the
 * album's item list and corrects its photo and video counts. Each deleted item is published in a
 * running progress report, and a completed report is sent in every case.
 */
package com.cyletra.foozer.free.move;

import android.util.Log;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.util.MediaTypes;

import java.util.List;

public class PhotoDeleteTask extends BaseTask {

  /**
   * When true, the album is rescanned before deletion. It is set only through the three-argument
   * constructor and is false otherwise.
   */
  private boolean rescan;
  private Album2 album;

  ThumbnailManager thumbnailManager;

  public PhotoDeleteTask(Album2 album, ProgressListener<MediaItem> listener, boolean rescan) {
    // The two-argument constructor runs first, so injection has finished before rescan is
    // assigned.
    this(album, listener);
    this.rescan = rescan;
  }

  public PhotoDeleteTask(Album2 album, ProgressListener<MediaItem> listener) {
    this.album = album;
    this.listener = listener;
    this.priority = MessageLevel.UNRECOVERABLE;
    FoozerApp.getInstance().getComponent().inject(this);
  }

  @Override
  protected Void doInBackground(Album2... albums) {
    return runInBackground(albums);
  }

  @Override
  public void performWork() throws AlbumReadException {
    if (!album.getDir().exists()) {
      throw new AlbumReadException(album, FoozerApp.getInstance().getString(R.string.err_inexisting_path, album.getName()));
    }
    // An empty getVideos list is an error here, because there is nothing to delete.
    if (album.getVideos().size() == 0) {
      throw new AlbumReadException(album, FoozerApp.getInstance().getString(R.string.err_delete_no_files_selected));
    }
    started = album.getDir().exists() && album.getVideos().size() > 0;
    if (started) {
      super.execute(album);
    }
  }

  protected Void runInBackground(Album2... albums) {
    Thread.currentThread().setName(this.getClass().getSimpleName());

    deletePhotos();
    return null;
  }

  private void deletePhotos() {
    int photoCountBefore;
    int videoCountBefore;
    int photoDeleted;
    int videoDeleted;

    // The list is taken before any rescan or refresh.
    List<MediaItem> list = album.getVideos();

    if (rescan) {
      try {
        album.scanAll();
      } catch (AlbumReadException e) {
        // A failed rescan is only logged, and deletion goes on with the list taken above.
        Log.w("foozer", "Rescanning album " + album.getName() + " failed", e);
      }
      album.deleteAll(list);
    }

    album.refreshVideos();
    // Counts are taken before deletion. Example: with 10 photos and 2 videos, and 3 photos and 1
    // video in the list, the counts set below become 7 and 1.
    photoCountBefore = MediaTypes.countPhotos(album.getItems());
    videoCountBefore = MediaTypes.countVideos(album.getItems());
    photoDeleted = MediaTypes.countPhotos(list);
    videoDeleted = MediaTypes.countVideos(list);

    try {
      publishProgress(new TaskProgressBuilder<MediaItem>()
                          .reset()
                          .build());
      if (list.size() > 0) {
        // MediaStore entries are removed first, then each file together with its thumbnails.
        album.deleteFromMediaStore(list, this);
        int itemCount = 0;
        for (MediaItem item : list) {
          thumbnailManager.clearThumbnails(item);
          item.getFile().delete();
          // clearIfLatest is called for each item, and the latest date is recomputed once all
          // items are gone from the album's list.
          album.clearIfLatest(item);

          int percentage = Percentages.percentage(itemCount, list.size() + 1);
          // Each report carries the deleted item as its data.
          publishProgress(new TaskProgressBuilder<MediaItem>()
                              .setPercentage(percentage)
                              .setData(item)
                              .setStatus(TaskProgress.Status.RUNNING)
                              .setMessage(FoozerApp.getInstance().getString(R.string.progress_delete, itemCount, list.size() + 1, percentage + "%"))
                              .build());

          itemCount++;
        }
        // The deleted items are removed from the album's own item list before the counts are
        // corrected.
        album.getItems().removeAll(list);
        album.recomputeLatestDate();
        album.setPhotoCount(photoCountBefore - photoDeleted);
        album.setVideoCount(videoCountBefore - videoDeleted);

        // This is reached only when the list is non-empty and every step succeeded.
        tracker.logDelete(list.size());
      }
    } catch (Exception e) {
      Log.e("Foozer", "Error deleting photos from album " + album.getName(), e);
      // On any failure, the album's list is cleared; the counts are not updated and nothing is
      // logged to the tracker.
      album.clearList();
    } finally {
      publishProgress(new TaskProgressBuilder<MediaItem>().complete().build());
    }
  }

  @Override
  public void cleanUp() {
  }
}
