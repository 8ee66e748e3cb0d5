/*
 * Contract for drawing media items into ImageViews as thumbnail, processed or cropped images, for
 * clearing cached images, and for reaching the two loaders behind them.
 */
package com.cyletra.foozer.free.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyletra.foozer.free.album.MediaItem;

public interface ImageDisplay {
	void showThumbnail(ImageView imageView, MediaItem item);

	void showProcessed(ImageView imageView, MediaItem item);

	void showCropped(ImageView imageView, MediaItem item);

	void release();

	ImageLoader getThumbLoader();

    ImageLoader getFullLoader();
}
