package com.cyletra.foozer.free.exceptions;

/**
 * Base class for all exceptions occurred when retrieving the media from the
 * device.
 */
public class MediaException extends Exception {
    /**
     * Subclasses set this directly and check it for text before choosing their own default
     * message.
     */
    protected String message;
}
