/*
 * Base activity that has its dependency fields filled in its constructor, then calls
 * Placeholder.placeholder before the framework onCreate.
 */
package com.cyletra.foozer.free.activities;

import android.app.Activity;
import android.os.Bundle;

import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.util.Placeholder;

/**
 * Activity with injected fields.
 *
 *
 */
public class BaseActivity extends Activity {

    /**
     * These fields are package-private so the injector in this package can assign them. The names
     * don't follow the types: settings holds an AlbumManager and navigator holds an
     * AnalyticsTracker.
     */
    AlbumManager settings;
    Settings preferenceStore;
    AnalyticsTracker navigator;

    public BaseActivity() {
        // injection
        FoozerApp.getInstance().getComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Placeholder.placeholder has to come before the framework onCreate.
        Placeholder.placeholder();
        super.onCreate(savedInstanceState);
    }
}
