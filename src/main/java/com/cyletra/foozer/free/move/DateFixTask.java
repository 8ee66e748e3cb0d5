/*
 * Writes an estimated taken-date into each item of a list of media items in the background,
 * publishing a running percentage. The constructor copies the list, performWork starts the task
 * and doInBackground walks the copy. cleanUp sets a flag that makes the loop skip the items not
 * yet handled. The finally block always sends a completed progress report, which carries an error
 * message only when an exception ended the loop.
 */
package com.cyletra.foozer.free.move;

import android.util.Log;

import com.google.common.collect.Lists;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.util.FileDateWriter;
import com.cyletra.foozer.free.util.MediaTypes;

import java.util.Date;
import java.util.List;

public class DateFixTask extends BaseTask {
  private List<MediaItem> items;

  private boolean cancelled = false;

  public DateFixTask(List<MediaItem> items, ProgressListener<Album2> listener) {
    // This is a copy, so changes to the caller's list during the run don't affect the loop.
    this.items = Lists.newArrayList(items);
    this.listener = listener;
    this.priority = MessageLevel.WARNING;
  }

  @Override
  public void performWork() {
    // started is true only when there is at least one item to fix.
    started = items.size() > 0;
    super.execute();
  }

  @Override
  protected Void doInBackground(Album2... albums) {
    String error = null;
    try {
      publishProgress(new TaskProgressBuilder<Album2>().reset().build());

      int itemCount = 0;
      for (MediaItem item : items) {
        // After cleanUp sets cancelled, the loop still walks the list but skips every remaining
        // item, so itemCount ends as the number of items handled.
        if (!cancelled) {
          Date approximatedDate = MediaTypes.getDateTaken(item);
          // Items for which no date can be estimated keep their current date.
          if (approximatedDate != null) {
            FileDateWriter.setDateTaken(item, approximatedDate);
          }
          if (MediaTypes.hasDateProblem(item)) {

          }
          // The percentage counts the item just fixed, as the message does.
          int percentage = Percentages.percentage(itemCount + 1, items.size());
          itemCount++;
          // With 4 items, the first message reads 1 of 4, with the percentage computed from (1,
          // 4).
          publishProgress(new TaskProgressBuilder<Album2>()
                              .setStatus(TaskProgress.Status.RUNNING)
                              .setPercentage(percentage)
                              .setMessage(FoozerApp.getInstance().getString(R.string.progress_fix_dates, itemCount, items.size(), percentage + "%"))
                              .build());
        }
      }
      // Logs only the number of items handled; this line is not reached when an exception ends the
      // loop.
      tracker.logFixDates(itemCount);
    } catch (Exception e) {
      Log.e("foozer", "error fixing dates", e);
      error = FoozerApp.getInstance().getString(R.string.err_fix_dates_failed);
    } finally {
      // error stays null on success, so the completed report then carries no message.
      publishProgress(new TaskProgressBuilder<Album2>().complete().setMessage(error).build());
    }
    return null;
  }

  @Override
  public void cleanUp() {
    cancelled = true;
  }
}
