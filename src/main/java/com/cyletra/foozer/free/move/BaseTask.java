/*
 * Common base for the album tasks. The constructor fills albumStore and tracker from the app
 * component, and reportProgress is the overridable path to publishProgress.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;

public abstract class BaseTask extends ProgressTask<Album2, Void> {

  AlbumManager albumStore;
  AnalyticsTracker tracker;

  public BaseTask() {
    FoozerApp.getInstance().getComponent().inject(this);
  }

  /**
   * Subclasses override this to add work after each report, as MediaScanTask does.
   */
  protected void reportProgress(TaskProgress progress) {
    publishProgress(progress);
  }
}
