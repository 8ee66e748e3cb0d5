/*
 * Builds the album list from two sources: the platform MediaStore and a walk of the storage
 * folders. performWork starts the task on the thread pool only when write storage permission is
 * held. runInBackground then, once per instance, optionally clears albumStore and calls scanMedia.
 * scanMedia queries MediaStore first and then walks the file system for folders holding media.
 * Each album found is added to albumStore and announced through a running progress report, and the
 * albums are re-sorted at the end.
 */
package com.cyletra.foozer.free.move;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.google.common.collect.Lists;
import com.cyletra.common.AppContext;
import com.cyletra.util.FileDates;
import com.cyletra.util.FileNames;
import com.cyletra.foozer.free.AlbumRefresher;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.ImageItem;
import com.cyletra.foozer.free.album.SortOption;
import com.cyletra.foozer.free.album.VideoItem;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.permission.PermissionHandler;
import com.cyletra.foozer.free.storage.StorageLocator;
import com.cyletra.foozer.free.util.MediaTypes;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.List;

public class MediaScanTask extends BaseTask {

  /**
   * When true, runInBackground clears every album in albumStore before scanning, so the list is
   * rebuilt rather than merged.
   */
  private boolean rescan;

  StorageLocator storageLocator;
  Settings scanSettings;
  PermissionHandler permissionChecker;

  /**
   * Computed once, when the class loads. collectAlbums skips this exact folder together with
   * everything below it.
   */
  private static final String androidDataPath = Environment.getExternalStorageDirectory() + "/Android/data";

  @Override
  protected Void doInBackground(Album2... albums) {
    // The arguments are not read by runInBackground.
    return runInBackground(albums);
  }

  public MediaScanTask(ProgressListener listener, boolean rescan) {
    this.listener = listener;
    this.rescan = rescan;
    setUnique(true);
    // Injection runs after the fields are set, so storageLocator, scanSettings and
    // permissionChecker are null until this line completes.
    FoozerApp.getInstance().getComponent().inject(this);
  }


  @Override
  public void performWork() {
    if (permissionChecker.hasWriteStorage(AppContext.getContext())) {
      // Runs the scan on the shared thread pool instead of going through execute. The two null
      // arguments reach doInBackground, which ignores them.
      super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null);
    } else {
      // Without the permission, the task never starts and no progress is reported, not even a
      // completed report.
      Log.w("foozer", "Storage permissions needed are not granted");
    }
  }

  @Override
  public void cleanUp() {
  }

  protected Void runInBackground(Album2... albums) {
    // Names the pool thread after the task class, so the scan shows as MediaScanTask in thread
    // dumps and logs.
    Thread.currentThread().setName(this.getClass().getSimpleName());
    // The started flag makes a task instance scan at most once, even if runInBackground is
    // entered again.
    if (!started) {
      started = true;
      if (rescan) {
        albumStore.clearAlbums();
      }
      scanMedia();
    }
    return null;
  }

  private void scanMedia() {
    // The reset and complete reports go straight to publishProgress, so they bypass the
    // reportProgress override below.
    publishProgress(new TaskProgressBuilder<Album2>().reset().build());

    scanMediaStores();
    scanStorageFolders();

    publishProgress(new TaskProgressBuilder<Album2>().complete().build());
    // Albums are re-sorted once, after all of them are added. The completed report has already
    // been published at this point.
    albumStore.resortAlbums();
  }

  @Override
  protected void reportProgress(TaskProgress progress) {
    super.reportProgress(progress);
    if (albumStore.getSelectedAlbum() == null) {
      albumStore.restoreSelectedAlbum();
    }
  }

  private void addFoldersIn(File dir) {
    // Only the direct subfolders are listed. A null result from listFiles, for a folder that is
    // missing or unreadable, adds nothing.
    File[] files = dir.listFiles(
      new FileFilter() {
        @Override
        public boolean accept(File file) {
          return file.isDirectory();
        }
      });

    if (files != null) {
      for (File file : files) {
        // A subfolder becomes an album only if all three hold: its name passes
        // FileNames.isValidName, no album with its absolute path exists yet, and it is not
        // ignored. createAlbum receives just the folder name.
        if (FileNames.isValidName(file) && albumStore.findAlbumByName(file.getAbsolutePath()) == null && !albumStore.isIgnored(file)) {
          albumStore.createAlbum(new File(file.getAbsolutePath()).getName());
        }
      }
    }
  }

  /**
   * Walks folder recursively up to level more levels deep and returns every folder that holds at
   * least one counted media file. A parent's .nomedia is passed down through underNoMedia to
   * all descendants.
   */
  private List<File> collectAlbums(File folder, final boolean underNoMedia, int level) {
    // determine if folder contains .nomedia
    boolean containsNoMediaFile = (new File(folder, ".nomedia")).exists();

    List<File> directories = Lists.newArrayList();
    // The Android/data folder and ignored folders are skipped with their whole subtree, returning
    // an empty list.
    if (androidDataPath.equals(folder.getAbsolutePath()) || albumStore.isIgnored(folder)) {
      return directories;
    }

    // listFiles returns null for a folder that can't be read, which yields an empty result.
    File[] children = folder.listFiles();
    if (children != null) {

      boolean hasFile = false;
      for (File file : children) {
        if (file.isDirectory()) {
          // Recursion stops when level reaches 0. A call with level 15 looks at folders up to 15
          // levels below the start, and media files in the deepest of them still count for that
          // folder.
          if (level > 0) {
            directories.addAll(collectAlbums(file, underNoMedia || containsNoMediaFile, level - 1));
          }
        } else {
          if (!hasFile) {  // reevaluate until a media file is found
            // Once a media file is found, the remaining files are not examined.
            hasFile = MediaTypes.isMediaFile(file);
            // A .3gp file without a video track does not count, and the search goes on with the
            // next file.
            if(hasFile && MediaTypes.is3gpFile(file) && !MediaTypes.hasVideoTrack(file)) {
              hasFile = false;
            }
          }
        }
      }

      // Folders under a .nomedia marker, their own or inherited, become albums through
      // addHiddenAlbum; other folders holding media go through addNewAlbum.
      if ((containsNoMediaFile && hasFile) || underNoMedia && hasFile) {
        directories.add(folder);
        addHiddenAlbum(folder);
      } else if (!containsNoMediaFile && hasFile) {
        directories.add(folder);
        addNewAlbum(folder);
      }
    }
    // A folder without media adds nothing itself, yet the albums found beneath it are still
    // returned.
    return directories;
  }

  private void addHiddenAlbum(File folder) {
    // Unlike addNewAlbum, this does not look for an existing album with the same path, so
    // addOrReplaceAlbum runs even for an album MediaStore already supplied. It calls
    // refreshIfChanged(null) instead of connecting an AlbumRefresher.
    if(!isIgnoredFolder(folder)) {
      Album2 album = new Album2(folder);
      album.assignHidden(true);
      album.setDate(new Date(folder.lastModified()));
      albumStore.addOrReplaceAlbum(album);
      album.refreshIfChanged(null);
      reportProgress(new TaskProgressBuilder<Album2>().setData(album).setStatus(TaskProgress.Status.RUNNING).build());
    }
  }

  private boolean isIgnoredFolder(File folder) {
    // Matching is by name suffix, so a folder such as photos.thumbnails is skipped as well.
    return folder.getName().endsWith(".thumbnails") || folder.getName().endsWith(".temp");
  }

  private void addNewAlbum(File folder) {
    // Albums already created from MediaStore buckets are left as they are.
    if(!isIgnoredFolder(folder) && albumStore.findAlbumByName(folder.getAbsolutePath()) == null) {
      Album2 album = new Album2(folder);
      // A folder whose name starts with a dot is marked hidden even without a .nomedia file.
      album.assignHidden(folder.getName().startsWith("."));
      album.setDate(new Date(folder.lastModified()));
      albumStore.addOrReplaceAlbum(album);
      reportProgress(new TaskProgressBuilder<Album2>().setData(album).setStatus(TaskProgress.Status.RUNNING).build());
      (new AlbumRefresher(album)).connect();
    }
  }

  private void scanStorageFolders() {
    // Folders under the albums root, where createAlbum makes them, are albums even while empty.
    addFoldersIn(new File(MediaTypes.getDefaultAlbumPath()));

    // The albums reach albumStore through addHiddenAlbum and addNewAlbum during the walk. The
    // external root is walked only when StorageLocator reports more than one volume.
    collectAlbums(storageLocator.getInternalDir(), false, 15);

    if (storageLocator.hasMultipleVolumes()) {
      collectAlbums(storageLocator.getExternalDir(), false, 15);
    }
  }

  private void scanMediaStores() {
    // scanCustomFolder must come first, because it sets the primary album that scanImageBuckets
    // compares each bucket folder against. Image buckets come before video buckets, so that videos
    // can be merged into albums the image scan created.
    scanCustomFolder();
    scanImageBuckets();
    scanVideoBuckets();
  }

  private void scanCustomFolder() {
    String path;

    // With no camera path set, the album from loadSelectedAlbum is saved. Otherwise an album for
    // the configured path is saved and made primary, even if isCameraAlbum did not mark it.
    if (scanSettings.getCameraPath().equals("")) {
      saveAlbum(albumStore.loadSelectedAlbum());
    } else {
      path = scanSettings.getCameraPath();
      Album2 mappedAlbum = new Album2(new File(path));
      saveAlbum(mappedAlbum);
      albumStore.setPrimaryAlbum(mappedAlbum);
    }
  }

  private void scanImageBuckets() {
    SortOption sortOption = scanSettings.getSortOptions();
    // The alias dateTaken is defined in the MAX_DATE_TAKEN projection column, so the sort can use
    // the newest date per bucket.
    String sortOrder = sortOption.getSortKey().equals(SortOption.SortKey.NAME) ? Images.Media.BUCKET_DISPLAY_NAME : "dateTaken";
    sortOrder += " " + sortOption.getDirection().toString();
    String COUNT_PATH = "count(_data)";
    String MAX_PATH = "max(_data)";
    final String MAX_DATE_TAKEN = "max(datetaken) as dateTaken";
    // The loop below reads two of these columns by index: 2 is the file count per bucket, and 3 is
    // the greatest _data path in it, whose parent folder is taken as the album folder.
    final String[] projection = new String[] { "distinct " + Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, COUNT_PATH, MAX_PATH, MAX_DATE_TAKEN };
    // closes the provider's WHERE parenthesis so a GROUP BY per bucket can follow
    final String selection = " 1=1 ) GROUP BY " + Images.Media.BUCKET_ID + ",  (" + Images.Media.BUCKET_DISPLAY_NAME;
    final Cursor cursor = FoozerApp.getContext().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                                                                            projection,
                                                                            selection,
                                                                            null,
                                                                            sortOrder);
    try {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
          Album2 album;
          int count = cursor.getInt(2);
          String path = cursor.getString(3);
          File f = new File(path);
          if (f.getParentFile() != null) {
            File dir = f.getParentFile();
            if(!albumStore.isIgnored(dir)) {
              String dirName = dir.getAbsolutePath();
              // The primary album's bucket reuses that same object and only updates its photo
              // count, so the primary album set earlier keeps its identity.
              if (albumStore.getPrimaryAlbum().getDir().equals(dir)) {
                album = albumStore.getPrimaryAlbum();
                album.setPhotoCount(count);
                saveAlbum(album);
              } else {
                // Every other bucket becomes a new album with count photos and 0 videos. saveAlbum
                // then loads its cover and date and stores it.
                album = new Album2(new File(dirName), count, 0);
                saveAlbum(album);
              }
            }
          }
        } while (cursor.moveToNext());
        cursor.close();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  private void scanVideoBuckets() {
    SortOption sortOption = scanSettings.getSortOptions();
    // Unlike the image query, the date sort uses the DATE_TAKEN column directly, because this
    // projection defines no dateTaken alias.
    String sortOrder = sortOption.getSortKey().equals(SortOption.SortKey.NAME) ? Video.Media.BUCKET_DISPLAY_NAME : Video.Media.DATE_TAKEN;
    sortOrder += " " + sortOption.getDirection().toString();
    String COUNT_PATH = "count(_data)";
    String MAX_PATH = "max(_data)";
    final String MAX_DATE_TAKEN = "max(datetaken)";
    final String[] projection = new String[] { "distinct " + Video.Media.BUCKET_ID, Video.Media.BUCKET_DISPLAY_NAME, COUNT_PATH, MAX_PATH, MAX_DATE_TAKEN };
    // closes the provider's WHERE parenthesis so a GROUP BY per bucket can follow
    final String selection = " 1=1 ) GROUP BY " + Video.Media.BUCKET_ID + ",  (" + Video.Media.BUCKET_DISPLAY_NAME;
    final Cursor cursor = FoozerApp.getInstance().getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
                                                                            projection,
                                                                            selection,
                                                                            null,
                                                                            sortOrder);
    try {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        do {
          Album2 album;
          int count = cursor.getInt(2);
          String path = cursor.getString(3);
          File f = new File(path);
          if (f.getParentFile() != null) {
            File dir = f.getParentFile();
            if(!albumStore.isIgnored(dir)) {
              String dirName = dir.getAbsolutePath();
              // A folder already listed by the image scan keeps its album and only gets its video
              // count; otherwise a new album with 0 photos is added.
              album = albumStore.findAlbumByName(dirName);
              if (album == null) {
                album = new Album2(new File(dirName), 0, count);
                albumStore.addOrReplaceAlbum(album);
              } else {
                album.setVideoCount(count);
              }
              // loadVideoInfo may replace the cover with a newer video.
              loadVideoInfo(album);
              reportProgress(new TaskProgressBuilder<Album2>().setData(album).setStatus(TaskProgress.Status.RUNNING).build());
              // This is the same camera check as in saveAlbum, so a camera bucket found only
              // through its videos also becomes the primary album.
              if (albumStore.isCameraAlbum(album)) {
                album.setCamera(true);
                albumStore.setPrimaryAlbum(album);
              }
            }
          }
        } while (cursor.moveToNext());
        cursor.close();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  private void saveAlbum(Album2 album) {
    // Cover and latest date are loaded before the album is stored, so the running progress report
    // already carries them.
    loadImageInfo(album);
    albumStore.addOrReplaceAlbum(album);
    if (albumStore.isCameraAlbum(album)) {
      album.setCamera(true);
      albumStore.setPrimaryAlbum(album);
    }
    reportProgress(new TaskProgressBuilder<Album2>().setData(album).setStatus(TaskProgress.Status.RUNNING).build());
  }

  private void loadImageInfo(Album2 album) {
    final String[] projection = new String[] { Images.Media.DATA, Images.Media._ID, Images.Media.DATE_TAKEN };
    // Single quotes are doubled to escape them inside the SQL string literal.
    String path = album.getPath().replaceAll("'", "''");
    // Matches only the files directly in the folder. For /sdcard/DCIM/Camera,
    // /sdcard/DCIM/Camera/a.jpg matches, while /sdcard/DCIM/Camera/sub/b.jpg is excluded by the
    // not like part.
    String selection = Images.Media.DATA + " like '" + path + File.separator + "%' AND " + Images.Media.DATA + " not like '" + path + File.separator + "%/%'";
    final Cursor cursor = FoozerApp.getContext().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                                                                            projection,
                                                                            selection,
                                                                            null,
                                                                            Images.Media.DATE_TAKEN + " DESC");
    try {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        String filePath = cursor.getString(0);
        Date date = new Date(cursor.getLong(2));
        int photoId = cursor.getInt(1);
        File file = new File(filePath);
        ImageItem imageItem = new ImageItem(photoId, file);
        imageItem.setDate(date);
        imageItem.getPosition();
        album.setCover(imageItem);
        // A taken date of 0 falls back to the date FileDates reads from the file itself.
        if (date.getTime() > 0) {
          album.setLatestDate(date);
        } else {
          album.setLatestDate(FileDates.getDateTaken(file));
        }
        cursor.close();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  private void loadVideoInfo(Album2 album) {
    final String[] projection = new String[] { Video.Media.DATA, Video.Media._ID, Images.Media.DATE_TAKEN };
    String path = album.getPath().replaceAll("'", "''");
    String selection = Video.Media.DATA + " like '" + path + File.separator + "%' AND " + Video.Media.DATA + " not like '" + path + File.separator + "%/%'";
    final Cursor cursor = FoozerApp.getInstance().getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI,
                                                                             projection,
                                                                             selection,
                                                                             null,
                                                                             Video.Media.DATE_TAKEN + " DESC");
    try {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        String videoPath = cursor.getString(0);
        long date = cursor.getLong(2);
        int videoId = cursor.getInt(1);
        File file = new File(videoPath);
        // A date of 0 falls back to the file's date, so the comparison below works on a real time.
        if (date == 0) {
          date = FileDates.getDateTaken(file).getTime();
        }
        // The video becomes the cover only if the album has none yet or the video is newer than
        // the current cover, so a newer photo cover from loadImageInfo stays. The album date then
        // follows the video.
        if (album.getCover() == null || (date > album.getCover().getDate().getTime())) {
          VideoItem videoItem = new VideoItem(videoId, file);
          videoItem.getPosition();
          album.setCover(videoItem);
          album.setDate(new Date(date));
        }
        cursor.close();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

}
