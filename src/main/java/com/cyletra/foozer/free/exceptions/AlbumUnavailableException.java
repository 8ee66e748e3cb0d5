package com.cyletra.foozer.free.exceptions;

import com.cyletra.util.Percentages;

/**
 * Exception thrown when an album is not available anymore. This could be due to
 * the album being deleted when the scan was done or it could be that the scanning
 * is going on now.
 * @see MediaException
 */
public class AlbumUnavailableException extends MediaException {

    @Override
    public String getMessage() {
        // The stored message wins only when it has text, so a null or blank message falls back to
        // this fixed text.
        return Percentages.isNotBlank(message) ? message : "Album is not available at this moment. It could be have been deleted or the scanning process is running now";
    }
}
