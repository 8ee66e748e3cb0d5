package com.cyletra.foozer.free.util;

import android.graphics.Bitmap;

import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;

import java.io.IOException;

/**
 * Image decoder for media items.
 * Videos get a generated thumbnail, everything else is decoded by the base decoder.
 */
public class ThumbnailDecoder extends com.b.a.b.b.a_2 {


	/**
	 * Returns null for decoding info whose g() is not a MediaItem.
	 */
	@Override
	public Bitmap a(com.b.a.b.b.c imageDecodingInfo) throws IOException {
		Bitmap bitmap = null;
		MediaItem i = null;
		if (imageDecodingInfo.g() instanceof MediaItem) {
			i = (MediaItem) imageDecodingInfo.g();
			// for videos, create the thumbnail
			if (MediaTypes.isVideo(i)) {
				// A new ThumbnailManager is built for every video.
				ThumbnailManager cache = new ThumbnailManager();
				bitmap = cache.createThumbnail(i);
			}
			else{
				//for all other stuff, just call the super method.
				bitmap = super.a(imageDecodingInfo);
			}

		}
		return bitmap;
	}


}
