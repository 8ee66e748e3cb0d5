package com.cyletra.foozer.free.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyletra.foozer.free.album.MediaItem;

/**
 * Thumbnails use the thumb loader; processed and cropped images use the full loader.
 */
public abstract interface ImageDisplay {
	abstract void showThumbnail(ImageView paramImageView, MediaItem paramMediaItem);

	abstract void showProcessed(ImageView paramImageView, MediaItem paramMediaItem);

	abstract void showCropped(ImageView paramImageView, MediaItem paramMediaItem);

	abstract void release();

	ImageLoader getThumbLoader();

    ImageLoader getFullLoader();
}
