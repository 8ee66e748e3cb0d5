/*
 * Base ArrayAdapter for MediaItem lists that receives an injected ImageDisplay at construction and
 * keeps the context and a select-mode flag for subclasses to use when binding rows.
 */
package com.cyletra.foozer.free.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.image.ImageDisplay;

import java.util.List;

import javax.inject.Inject;

/**
 * Base adapter for media thumbnails, holding the selection mode and the injected image display.
 */
public abstract class MediaBaseAdapter extends ArrayAdapter<MediaItem> {

    protected final Context context;
    protected boolean selectMode;

    @Inject ImageDisplay imageLoader;

    public MediaBaseAdapter(Context context, List<MediaItem> list) {
        super(context, 0, list);
        // Injection runs before context is stored, so the image loader is already set while
        // context is still unassigned.
        FoozerApp.getInstance().getComponent().inject(this);
        this.context = context;
    }

    /**
     * Only stores the flag and redraws nothing, so callers must refresh the list to see the
     * change.
     */
    public void setSelectMode(boolean selectMode) { this.selectMode = selectMode; }

}
