package com.cyletra.foozer.free.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.ItemSlot;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Decodes ItemSlot entries into square thumbnails, using the cache first.
 */
public class MediaThumbnailDecoder extends com.nostra13.universalimageloader.core.decode.BaseImageDecoder {

	@Inject
	ThumbnailManager cache;

	public MediaThumbnailDecoder() {
		super(false);
		FoozerApp.getInstance().getComponent().inject(this);

	}

	@Override
	public Bitmap decode(com.nostra13.universalimageloader.core.decode.ImageDecodingInfo imageDecodingInfo) throws IOException {
		Bitmap bitmap = null;
		ItemSlot slot = null;
		// Other inputs return null.
		if (imageDecodingInfo.getExtraForDownloader() instanceof ItemSlot) {
			slot = (ItemSlot) imageDecodingInfo.getExtraForDownloader();
			MediaItem mi = slot.getItem();
			bitmap = cache.getCached(mi, slot.getPosition(), slot.getPosition());
			if (bitmap == null) {
				// Only non-null results are saved, so failures are retried next time.
				bitmap = createThumbnail(mi, slot.getPosition());
				if (bitmap != null) {
					cache.saveThumbnail(mi, bitmap, slot.getPosition(),
							slot.getPosition());
				}
			}
		}

		return bitmap;
	}

	/** Create the thumbnail of a photo, GIF or video. */
	private Bitmap createThumbnail(MediaItem mi, int size) {
		Bitmap ret = null;
		// GIFs go by extension, so they are decoded from their first frame as stills.
		if (MediaTypes.isPhoto(mi) || mi.getFile().getName().endsWith(".gif")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// grab bounds dimensions
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// With inJustDecodeBounds this returns null and only fills the image size into
			// options.
			Bitmap bitmap = BitmapFactory.decodeFile(mi.getAbsolutePath(),
					options);
			// calculate the sampling size for the target size
			int sampleSize = ExifRotation.calculateInSampleSize(size, options);
			// These options take only the sample size, so they use the default color config.
			BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
			sampleOptions.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(mi.getFile().getAbsolutePath(),
					sampleOptions);
			// finally generate thumbnail
			Bitmap tmp = ThumbnailUtils
					.extractThumbnail(bitmap, size, size);
			// extractThumbnail returns the source itself when it already has the thumbnail size;
			// otherwise a new bitmap, so the source can be recycled.
			if (null != bitmap && bitmap != tmp) {
				bitmap.recycle();
			}
			if (null != tmp && ExifRotation
					.needsRotation(mi)) {
				// rotate to proper orientation
				ret = ExifRotation
						.rotateBitmapForItem(mi, tmp);
				// Rotation returns a new bitmap, so the unrotated one can go.
				tmp.recycle();
			} else {
				ret = tmp;
			}
		} else {
			//for videos, use the android thumbnail implementation
			//create a thumbnail from the video
			Bitmap tmp = ThumbnailUtils.createVideoThumbnail(mi.getFile()
					.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
			// Videos that cannot be decoded give no thumbnail.
			if (null == tmp) {
				return null;
			}
			//adjust thumbnail size
			Bitmap thumb = ThumbnailUtils.extractThumbnail(tmp, size, size);
			if (thumb != tmp) {
				tmp.recycle();
			}
			//apply play overlay
			ret = ThumbnailManager.applyOverlay(thumb, R.drawable.play_overlay_foozer_thumb,
					true);
			//recycle temp
			thumb.recycle();
		}
		return ret;
	}
}
