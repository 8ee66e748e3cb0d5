package com.cyletra.foozer.free.exceptions;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.free.album.Album2;

/**
 * Exception thrown when an album cannot retrieved by the MediaStore.
 */
public class AlbumReadException extends MediaException {

    private Album2 album;

    /**
     * Creates a new exception
     * @param album The album whose reading failed.
     */
    public AlbumReadException(Album2 album) {
        // No message is stored here, so getMessage builds one from the album name.
        this.album = album;
    }

    public AlbumReadException(Album2 album, String message) {
        this.album = album;
        this.message = message;
    }

    @Override
    public String getMessage() {
        // The fallback reads the album name, so an exception built with a null album fails here
        // unless a message with text was given.
        return Percentages.isNotBlank(message) ? message : "Error trying to read album " + album.getName() + " from MediaStore";
    }
}
