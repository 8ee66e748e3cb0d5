package com.cyletra.foozer.free.helpers;

import android.app.Activity;
import android.content.Context;

import com.cyletra.common.media.model.MediaResult;
import com.cyletra.foozer.free.activities.ProgressActivity;
import com.cyletra.foozer.free.album.AnalyticsTracker;

public class MediaHelper {

    // Media loading is disabled here; no result is ever produced.
    public static MediaResult getMedia(AnalyticsTracker tracker, Context context) {
        // Callers get null every time and must handle a missing result.
        return null;
    }

    /** A screen's title: its own label, since no media result is produced. */
    public static String buildTitle(AnalyticsTracker tracker, Activity activity) {
        return String.valueOf(activity.getTitle());
    }

    /**
     * Does nothing; the given activity is not kept.
     */
    public static void setProgressActivity(ProgressActivity activity) {
    }
}
