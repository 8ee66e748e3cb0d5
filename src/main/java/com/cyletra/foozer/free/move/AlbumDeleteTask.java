/*
 * Deletes a whole album folder in the background while reporting progress. performWork checks that
 * the folder exists and starts the task with the album. doInBackground hands off to
 * runInBackground, which runs the parent's background step and then deleteAlbum. deleteAlbum loads
 * the album's items if needed, removes each media file and its thumbnails, then removes the
 * shortcut, the .nomedia marker and the folder itself. On failure it puts the album back into
 * albumManager, and every run ends with a completed progress report.
 */
package com.cyletra.foozer.free.move;

import android.util.Log;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.util.AlbumShortcuts;

import java.io.File;
import java.util.List;

public class AlbumDeleteTask extends BaseTask {
  /**
   * The album whose folder and files are deleted; it is set once, in the constructor.
   */
  private Album2 album;

  ThumbnailManager thumbnailManager;
  AlbumManager albumManager;

  public AlbumDeleteTask(Album2 album, ProgressListener<Album2> listener) {
    this.album = album;
    this.listener = listener;
    // UNRECOVERABLE priority. The injection call then fills thumbnailManager and albumManager
    // together with the BaseTask fields.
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
    // The folder is known to exist after the throw above, so started is true here.
    started = album.getDir().exists();
    if (started) {
      super.execute(album);
    }
  }

  protected Void runInBackground(Album2... albums) {
    // The parent's doInBackground runs first, before any file is touched.
    super.doInBackground(albums);
    deleteAlbum();
    return null;
  }

  private void deleteAlbum() {
    int count = 0;
    int itemCount;

    try {
      reportProgress(new TaskProgressBuilder<Album2>().reset().build());
      // An album whose items were never loaded is scanned first, so that getVideos can list its
      // files.
      if (album.getItems().size() == 0) {
        album.scanAll();
      }
      album.showItems();
      List<MediaItem> list = album.getVideos();

      album.refreshVideos();
      album.refreshVideos();
      if (list.size() > 0) {
        // Hidden albums skip the MediaStore removal; their files are only removed from disk.
        if (!album.isHidden()) {
          album.deleteFromMediaStore(list, this);
        }
        itemCount = 0;
        for (MediaItem item : list) {
          // count is 1-based for the message and itemCount is 0-based for the percentage. With 4
          // items, the second report shows count 2 of 4 and passes itemCount 1 to Percentages.
          count++;
          thumbnailManager.clearThumbnails(item);
          item.getFile().delete();

          int percentage = Percentages.percentage(itemCount, list.size() + 1);
          reportProgress(new TaskProgressBuilder<Album2>()
                             .setStatus(TaskProgress.Status.RUNNING)
                             .setPercentage(percentage)
                             .setMessage(FoozerApp.getInstance().getString(R.string.progress_delete, count, list.size(), percentage + "%"))
                             .build());
          itemCount++;
        }
      }
      AlbumShortcuts.removeShortcut(album);
      if (album.isHidden()) {
        // File.delete only removes an empty directory, so the .nomedia marker left in a hidden
        // album must go before the folder delete below.
        new File(album.getPath() + File.separator + ".nomedia").delete();
      }
      tracker.logDeleteAlbum();
      tracker.logDelete(list.size());
      if (!album.getDir().delete()) {
        Log.w("foozer", "Album " + album.getName() + " couldn't be deleted.");
        // When the folder can't be removed now, for instance because files remain in it,
        // deleteOnExit schedules another attempt for when the VM exits.
        album.getDir().deleteOnExit();
      }
    } catch (Exception e) {
      Log.e("foozer", "Error deleting photos from album " + album.getName(), e);
      // On any failure, the album's list is cleared and the album is put back into albumManager so
      // it stays listed.
      album.clearList();
      albumManager.addOrReplaceAlbum(album);
    } finally {
      // This is sent in finally, so listeners see the task complete after an error too.
      reportProgress(new TaskProgressBuilder<Album2>()
                         .complete()
                         .build());
    }
  }

  @Override
  public void cleanUp() {
  }
}
