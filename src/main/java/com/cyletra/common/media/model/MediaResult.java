package com.cyletra.common.media.model;

/**
 * Result of a media load. MediaHelper.getMedia names it as its return type and returns none, so
 * it has no members.
 */
public class MediaResult {
}
