/*
 * Stores and returns an array of ignored album names.
 */
package com.cyletra.foozer.free.settings;

public interface IgnoredAlbums {
    void setIgnored(String[] ignored);
    String[] getIgnored();
}
