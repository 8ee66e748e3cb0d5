/*
 * AsyncTask base whose subclasses also take a single MediaItem through process.
 */
package com.cyletra.foozer.free.activities;

import android.os.AsyncTask;

import com.cyletra.foozer.free.album.MediaItem;

public abstract class MediaTask<T1, T2, T3> extends AsyncTask<T1, T2, T3>{
    public abstract void process(MediaItem item);
}
