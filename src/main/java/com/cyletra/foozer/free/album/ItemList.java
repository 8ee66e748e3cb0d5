package com.cyletra.foozer.free.album;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Overrides the <code>add</code> method to allow album unique instances
 */
public class ItemList<T extends Album> extends ArrayList<T> {

    @Override
    public boolean add(final T album) {
        return addUnique(album);
    }

    /**
     * Creates a new instance of this list containing the elements
     */
    public ItemList(final Collection<? extends T> elements) {
        super(elements);
    }

    public ItemList() {
        super();
    }

    public boolean addUnique(final T album) {
        // Duplicates by equals() are rejected and return false, so each album appears at most
        // once; the check is a linear scan.
        return !contains(album) ? super.add(album) : false;
    }
}
