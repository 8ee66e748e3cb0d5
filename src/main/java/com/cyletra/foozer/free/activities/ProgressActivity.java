package com.cyletra.foozer.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyletra.common.activity.LibraryActivity;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.helpers.MediaHelper;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.move.ProgressTask;
import com.cyletra.foozer.free.move.MessageLevel;
import com.cyletra.foozer.free.move.ProgressListener;
import com.cyletra.foozer.free.move.TaskProgress;
import com.cyletra.foozer.free.move.TaskScheduler;
import com.cyletra.foozer.free.util.Placeholder;
import com.cyletra.foozer.free.widgets.SaundProgressBar;

/**
 * All those activities which have a progress should extend this activity.
 *
 *
 */
public abstract class ProgressActivity extends LibraryActivity implements ProgressListener {

    private SaundProgressBar progressBar;
    private MessageLevel progressStyle;

    AlbumManager albumManager;
    ImageDisplay backgroundTasks;
    AnalyticsTracker tracker;
    TaskScheduler progressTracker;

    public ProgressActivity() {
        // injection
        FoozerApp.getInstance().getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placeholder.placeholder runs before super.onCreate, so it is ready before any base class setup
        // uses it.
        Placeholder.placeholder();
        super.onCreate(savedInstanceState);

        if (hasTitle()) {
            setActionBarTitle(MediaHelper.buildTitle(tracker, this));
        }

        MediaHelper.setProgressActivity(this);
    }

    @Override
    public Class<? extends PreferenceActivity> getSettingsClass() {
        return FoozerApp.getInstance().getPreferencesClass();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // default behavior
        setProgressStyle(MessageLevel.NORMAL);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onResume() {
        // connect to the global task progress bar
        if (progressBar != null) {
            progressTracker.setProgressListener(this);
            if (!progressTracker.isBusy()) {
                progressBar.setVisibility(View.GONE);
            } else {
                showProgress();
                // A task that is already running shows its priority colour at once, without
                // waiting for the next update.
                setProgressStyle(progressTracker.getCurrentTask().getPriority());
            }
        }
        // super.onResume runs after the listener is attached.
        super.onResume();
    }


    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        //clear the progress bar for next start
        View laProgress = findViewById(R.id.lay_progressBarEmpty);

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarGreen);
        }

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarBlue);
        }

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarRed);
        }

        if (laProgress != null) {
            laProgress.setVisibility(View.GONE);
        }
        // Forgets the style, so the next progress puts a new, shown holder in place of this one.
        progressStyle = null;

    }

    protected boolean matchesMenuItem(MenuItem menuItem, int itemId) {
        return menuItem.getItemId() == itemId;
    }

    /**
     * It is called when progress is received from a cancelable or non-cancelable task.
     *
     * @param task     Current task
     * @param progress New progress information
     */
    public void onProgressUpdate(ProgressTask<?, ?> task, TaskProgress progress) {
    }

    protected void setProgressStyle(MessageLevel messageLevel) {
        // we need an activity to continue
        if (!isUiReady()) return;
        // return if we already have the same progress style
        if (progressStyle != null && progressStyle.equals(messageLevel)) return;

        //remember the current progress style
        progressStyle = messageLevel;

        // Green is the fallback for any level not listed below.
        int layoutId = R.layout.lay_progress_green;

        switch (messageLevel) {
            case NORMAL:
                Log.d("foozer", "NORMAL green progressbar");
                layoutId = R.layout.lay_progress_green;
                break;
            case WARNING:
                Log.d("foozer", "WARNING blue progressbar");
                layoutId = R.layout.lay_progress_blue;
                break;
            case UNRECOVERABLE:
                Log.d("foozer", "UNRECOVERABLE RED progressbar");
                layoutId = R.layout.lay_progress_red;
                break;
            default:
                Log.d("foozer", "DEFAULT green progressbar");
                layoutId = R.layout.lay_progress_green;
                break;
        }

        //find out the current progress holder
        View laProgress = findViewById(R.id.lay_progressBarEmpty);

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarGreen);
        }

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarBlue);
        }

        if (laProgress == null) {
            laProgress = findViewById(R.id.lay_progressBarRed);
        }

        //get a pointer to the current progress bar holder
        ViewGroup parent = (ViewGroup) laProgress.getParent();
        // The child index and layout params are kept so the new holder takes the old one's place.
        int index = parent.indexOfChild(laProgress);

        //get a pointer to the previous layout params
        ViewGroup.LayoutParams layoutParams = laProgress.getLayoutParams();

        //remove the old progress bar holder
        parent.removeView(laProgress);

        //add the new progressbar holder
        laProgress = getLayoutInflater().inflate(layoutId, parent, false);
        laProgress.setLayoutParams(layoutParams);
        parent.addView(laProgress, index);

        //find out the new progress bar
        progressBar = laProgress.findViewById(R.id.progressBar);

    }

    @Override
    protected void onStop() {
        super.onStop();
        progressTracker.clearProgressListener(this);
    }

    @Override
    public final void onProgress(ProgressTask sender, TaskProgress progress) {

        // we need to have context and not in a finishing mode
        if (!isUiReady() || isFinishing()) return;

        // pick up the progress
        if (progress.getStatus().equals(TaskProgress.Status.ENDING)
                || progress.isCancelable()) {
            // end of the progress by canceling button; an ending that carries a message tells
            // of a failure
            hideProgress();
            if (Percentages.isNotBlank(progress.getMessage())) {
                Toast.makeText(this, progress.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // set the level of the progress
            setProgressStyle(progressTracker.getCurrentTask().getPriority());
            getProgressBar().setVisibility(View.VISIBLE);
            getProgressBar().setProgress(progress.getPercentage());

            if (Percentages.isNotBlank(progress.getMessage())) {
                setActionBarSubtitle(progress.getMessage());
            }
        }

        // let the progress know how to handle it
        onProgressUpdate(sender, progress);
    }

    @Override
    protected void openAboutScreen() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    protected boolean isUiReady() {
        return true;
    }

    private SaundProgressBar getProgressBar() {
        if (progressBar == null) {
            // Rebuilding with NORMAL only works while no style is stored yet; once one is stored,
            // the early return leaves the bar null.
            setProgressStyle(MessageLevel.NORMAL);
        }
        return progressBar;
    }

    @Override
    protected void onDestroy() {
        // removing the progress listeners
        progressTracker.clearProgressListener(this);
        super.onDestroy();
    }

    protected void setActionBarTitle(String title) {
        if (getActionBar() != null) {
            getActionBar().setTitle(title);
        }
    }

    protected void setActionBarSubtitle(String subtitle) {
        if (getActionBar() != null) {
            getActionBar().setSubtitle(subtitle);
        }
    }

}
