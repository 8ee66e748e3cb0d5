/*
 * Finds the device's storage volumes: the internal and external directories and their labels, the
 * media folder for a file, and whether several volumes exist.
 */
package com.cyletra.foozer.free.storage;

import java.io.File;

public interface StorageLocator {

    public abstract File getExternalDir();

    public abstract File getInternalDir();

    public abstract File getMediaDir(File file, boolean forWriting);

    public abstract String getLabelFor(File album);

    public abstract String getExternalLabel();

    public abstract boolean hasMultipleVolumes();

}
