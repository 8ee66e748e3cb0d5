package com.cyletra.foozer.free.util;

import android.graphics.Bitmap;

import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;

import java.io.IOException;

/**
 * Image decoder for media items.
 * Videos get a generated thumbnail, everything else is decoded by the base decoder.
 */
public class ThumbnailDecoder extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {

	public ThumbnailDecoder() {
		super(false);
	}


	/**
	 * Returns null for decoding info whose getExtraForDownloader() is not a MediaItem.
	 */
	@Override
	public Bitmap decode(com.nostra13.universalimageloader.core.decode.ImageDecodingInfo imageDecodingInfo) throws IOException {
		Bitmap bitmap = null;
		MediaItem item = null;
		if (imageDecodingInfo.getExtraForDownloader() instanceof MediaItem) {
			item = (MediaItem) imageDecodingInfo.getExtraForDownloader();
			// for videos, create the thumbnail
			if (MediaTypes.isVideo(item)) {
				// A new ThumbnailManager is built for every video.
				bitmap = new ThumbnailManager().createThumbnail(item);
			}
			else{
				//for all other stuff, just call the super method.
				bitmap = super.decode(imageDecodingInfo);
			}

		}
		return bitmap;
	}


}
