package com.cyletra.foozer.free.album;

import java.io.File;

/**
 * Media item reported with a wildcard video MIME type.
 */
public class VideoItem extends MediaItem {

	public VideoItem(final int position, final File file) {
		super(position, file);
	}
	
	public VideoItem(final File file) {
		super(file);
	}
	
	@Override
	public String getMimeType() {
		return "video/*";
	}
}
