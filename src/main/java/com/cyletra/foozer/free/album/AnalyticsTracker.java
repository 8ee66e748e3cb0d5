/*
 * Sends usage events to FlurryAgent. Each log method names an event and may fill the shared params
 * map with string values. trackEvent then calls FlurryAgent.logEvent on a new thread, so the
 * caller does not wait. Counts are reported as buckets rather than exact numbers, and a Context is
 * reduced to its class's simple name.
 */
package com.cyletra.foozer.free.album;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Maps;

import java.util.Map;

public class AnalyticsTracker {

    /**
     * A static field, so one map is shared by all instances. Each method that sends params clears
     * it first, and the same map object is handed to the background thread.
     */
    private static Map<String, String> params = Maps.newHashMap();

    /**
     * Values 0–9 give "1-9", 10–19 give "10-19", 20–49 give "20-49", 50–100 inclusive give
     * "50-100", and anything above 100 gives "100+". For example, 0 gives "1-9", 100 gives
     * "50-100" and -3 gives "unknown".
     */
    private String countBucket(int count) {
        return count >= 0 && count < 10 ? "1-9" : (count >= 10 && count < 20) ? "10-19" : (count >= 20 && count < 50) ? "20-49"
                : (count >= 50 && count <= 100) ? "50-100"
                : (count > 100) ? "100+" : "unknown";
    }

    public void logAlbumIgnored() {
        this.trackEvent("album_ignored");
    }

    public void logPhotoIntent(Context from) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        this.trackEvent("photo-intent", params);
    }

    public void logPhotoShots(int count) {
        this.logCount("photo-shots", count);
    }

    /**
     * A shared helper for the photo and video shot counts; the other count events build the same
     * single "count" entry inline.
     */
    private void logCount(String event, int count) {
        params.clear();
        params.put("count", countBucket(count));
        this.trackEvent(event, params);
    }

    public void logVideoIntent(Context from) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        this.trackEvent("video-intent", params);
    }

    public void logVideoShots(int count) {
        this.logCount("video-shots", count);
    }

    public void logChangeAlbumName(boolean haveLocation) {
        params.clear();
        params.put("location_used", String.valueOf(haveLocation));
        this.trackEvent("change_album_name", params);
    }

    public void logDeleteAlbum() {
        this.trackEvent("delete_album");
    }

    public void logDelete(int count) {
        params.clear();
        params.put("count", countBucket(count));
        this.trackEvent("delete", params);
    }

    public void logFixDates(int count) {
        params.clear();
        params.put("count", countBucket(count));
        this.trackEvent("fixDates", params);
    }

    public void logAlbumVisibility(Context from, boolean visible) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        params.put("visible", String.valueOf(visible));
        this.trackEvent("album_visibility", params);
    }

    public void logMoveAlbum(Boolean in) {
        params.clear();
        // A null Boolean throws NullPointerException here, on the caller's thread.
        params.put("in", in.toString());
        this.trackEvent("move_album", params);
    }

    public void logMove(int count) {
        params.clear();
        params.put("count", countBucket(count));
        this.trackEvent("move", params);
    }

    public void logNewAlbum(boolean haveLocation) {
        params.clear();
        params.put("location_used", String.valueOf(haveLocation));
        this.trackEvent("new_album", params);
    }

    public void logChooseCamera(Context from) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        this.trackEvent("choose_camera", params);
    }

    public void logPinnedAlbum(Context from) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        this.trackEvent("pinned_album", params);
    }

    public void logRescan(Context from) {
        params.clear();
        params.put("from", from.getClass().getSimpleName());
        this.trackEvent("rescan", params);
    }

    public void logSearch() {
        params.clear();
        // The map is cleared, but the no-params overload is used, so the event carries no
        // attributes.
        this.trackEvent("search");
    }

    public void logShortcutCreated() {
        this.trackEvent("album_shortcut_created");
    }

    public void logOpenMedia() {
        this.trackEvent("open_media");
    }

    public void logOpenMediaExtern() {
        this.trackEvent("open_media_extern");
    }

    /**
     * Each event starts its own thread, so events logged close together may reach FlurryAgent in
     * any order.
     */
    private void trackEvent(final String event) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(event);
            }
        }).start();
    }

    private void trackEvent(final String event, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(event, params);
            }
        }).start();
    }
}
