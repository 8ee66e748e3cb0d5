/*
 * Application preferences in one interface: sort option, camera path, miniatures flag, pinned and
 * last album, hidden-album and sound flags, plus the ignored-album list inherited from
 * IgnoredAlbums.
 */
package com.cyletra.foozer.free.settings;

import com.cyletra.foozer.free.album.SortOption;

public interface Settings extends IgnoredAlbums {


    void setSortOptions(SortOption option);

    void setCameraPath(String cameraPath);

    void setMiniatures(boolean use);

    SortOption getSortOptions();

    void setPinnedAlbum(String name);

    String getCameraPath();

    void setLastAlbum(String albumName);

    /**
     * @return album name that was permanently selected by the user
     */
    String getPinnedAlbum();

    void clearPinnedAlbum();

    boolean isAlbumHidden();

    boolean isSoundEnabled();

    String getLastAlbum();

    boolean isMiniatures();
}
