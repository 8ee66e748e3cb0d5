/*
 * Ties a media item to an ItemSlot at the app's thumbnail size.
 */
package com.cyletra.foozer.free.album;

import com.cyletra.foozer.free.util.MediaTypes;

public class ThumbnailLoader extends ItemSlot {
	
	public ThumbnailLoader(MediaItem item) {
		super(item, MediaTypes.getThumbnailSize());
	}
}
