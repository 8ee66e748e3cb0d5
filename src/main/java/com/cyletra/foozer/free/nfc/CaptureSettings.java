/*
 * Holds where a capture should go, whether it is a photo or a video, and optional extra strings;
 * the package-private constructor means instances come from this package, such as from the parser.
 */
package com.cyletra.foozer.free.nfc;

import java.util.List;

public class CaptureSettings {
    public enum MediaType {
        PHOTO, VIDEO
    }
    public enum ShootDestination {
        SHOOT_ON_ALBUM, SHOOT_ON_LAST_ALBUM
    }

    private ShootDestination destination;
    private MediaType mediaType = MediaType.PHOTO;
    /**
     * Stays null unless setExtras is called.
     */
    private List<String> extras;

    CaptureSettings(ShootDestination destination, MediaType mediaType) {
        this.destination = destination;
        this.mediaType = mediaType;
    }

    public void setExtras(List<String> extras) {
        this.extras = extras;
    }

    public ShootDestination getDestination() {
        return destination;
    }

    public List<String> getExtras() {
        return extras;
    }

    public MediaType getMediaType() {
        return mediaType;
    }
}
