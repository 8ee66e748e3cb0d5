/*
 * An item slot whose position is the miniThumbSize dimension in pixels, read from the app's
 * resources.
 */
package com.cyletra.foozer.free.album;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;

public class MiniThumbnail extends ItemSlot {

    public MiniThumbnail(MediaItem item) {
        super(item, FoozerApp.getInstance().getResources().getDimensionPixelSize(R.dimen.miniThumbSize));
    }

}
