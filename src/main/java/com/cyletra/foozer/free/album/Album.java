/*
 * Abstract base for a named, dated album of media items kept in a synchronized list that
 * subclasses fill through load(). Its photo and video counts are stored apart from the list and
 * change only through their setters.
 */
package com.cyletra.foozer.free.album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class Album implements Serializable {
    protected String name;
    protected Date date;
    protected int photoCount;
    protected int videoCount;

    /**
     * Single calls on this list are synchronized, but iterating over it still needs a lock on the
     * list.
     */
    protected List<MediaItem> items;

    Album(String name) {
        this.name = name;
        items = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Only the item list is emptied; the date and both counts keep their values.
     */
    public void clear() {
        items.clear();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getTotalCount() { return photoCount + videoCount;}

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public List<MediaItem> getItems() {
        // Recreates the list when it is null, so this method never returns null.
        if (items == null) items = Collections.synchronizedList(new ArrayList<MediaItem>());

        return items;
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    protected abstract void load();
}
