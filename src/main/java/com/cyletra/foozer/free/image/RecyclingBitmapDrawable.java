/*
 * Counts how many places display this drawable and recycles its bitmap once that count drops to
 * zero, as long as it has been shown at least once and the cache count is not positive.
 * setDisplaying(true) and setDisplaying(false) calls must come in pairs, or the bitmap is recycled
 * too early or never.
 */
package com.cyletra.foozer.free.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount = 0;
    private int displayCount = 0;
    /**
     * Stops a bitmap that was never shown from being recycled while its display count is still 0.
     */
    private boolean hasBeenDisplayed = false;

    public void setDisplaying(boolean displaying) {
        synchronized (this) {
            if (displaying) {
                displayCount++;
                hasBeenDisplayed = true;
            } else {
                displayCount--;
            }
        }

        // Runs after the count update; recycleIfUnused is synchronized on the same object itself.
        recycleIfUnused();
    }

    // Recycles the bitmap once it is neither cached nor shown anymore
    private synchronized void recycleIfUnused() {
        // The valid-bitmap check keeps recycle from running twice or on a missing bitmap.
        if (cacheRefCount <= 0 && displayCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
