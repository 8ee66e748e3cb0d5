/*
 * Pairs a media item with an int position; the constructor stores its size argument as that
 * position.
 */
package com.cyletra.foozer.free.album;

public class ItemSlot {
    protected int position;

    private MediaItem item;

    public int getPosition() {
        return this.position;
    }

    public ItemSlot(MediaItem item, int size) {
        this.item = item;
        this.position = size;
    }

    public MediaItem getItem() {
        return item;
    }

}
