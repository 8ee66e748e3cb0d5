/*
 * Makes, stores and clears thumbnails for media items. createThumbnail asks the Android media
 * store for a MINI_KIND thumbnail, or decodes a video frame from the file, and rotates it by EXIF
 * data. saveThumbnail writes it as a JPEG into cacheDir, and getCached reads it back; both use the
 * name from cacheFileName. In memory, caches maps a pixel size to a table of soft-referenced
 * bitmaps, each stamped with its last access time. onLowMemory and trimAllCaches drop the least
 * recently touched entries of these tables. clearThumbnails also evicts the file's URI from the
 * image loader's disk and memory caches.
 */
package com.cyletra.foozer.free.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.util.ExifRotation;
import com.cyletra.foozer.free.util.MediaTypes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailManager {
	/**
	 * Shared by all instances; each constructor creates the directory if it is missing.
	 */
	public static final File cacheDir = MediaTypes.getCacheDir();

	/**
	 * Package-private so the generated members injector can assign it; clearThumbnails reads both
	 * loaders from it.
	 */
	ImageDisplay imageDisplay;
	
	/**
	 * Keyed by thumbnail size in pixels; getCache adds each entry the first time that size is
	 * used.
	 */
	private CacheTable caches = new CacheTable();

	public ThumbnailManager() {
		// mkdirs also creates missing parent directories; once the directory exists, later
		// instances skip this.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// imageDisplay is filled by injection here, so it is null until this constructor finishes.
		FoozerApp.getInstance().getComponent().inject(this);
	}

	/**
	 * Returns a new bitmap with the drawable res centred over tmp; tmp itself is not drawn on.
	 * When fullSize is false, the overlay is scaled by xScale = overlay width / tmp width in both
	 * axes, so its aspect ratio is kept: a 100x80 overlay on a 200-pixel-wide image gives xScale
	 * 0.5 and a 50x40 overlay.
	 */
	public static Bitmap applyOverlay(final Bitmap tmp, final int res, final boolean fullSize) {
		Bitmap result = null;
		final BitmapDrawable shareDrawable = (BitmapDrawable) FoozerApp.getInstance().getResources().getDrawable(res);
		final Bitmap sharePhoto = shareDrawable.getBitmap();

		if (!fullSize) {
			// The float cast avoids integer division, which would give 0 whenever the overlay is
			// narrower than tmp.
			final float xScale = (float) sharePhoto.getWidth() / tmp.getWidth();
			final Bitmap scaledShare = Bitmap.createScaledBitmap(sharePhoto, (int) (sharePhoto.getWidth() * xScale),
					(int) (sharePhoto.getHeight() * xScale), false);
			// The source overlay is the resources' shared bitmap, so it is not recycled.
			result = overlay(tmp, scaledShare);
		} else {
			result = overlay(tmp, sharePhoto);
		}
		return result;
	}

	/**
	 * Builds the result at bmp1's size and config and centres bmp2 by offsetting it by the
	 * difference of half-sizes. For example, on a 200x100 base, a 50x40 overlay lands at (100-25,
	 * 50-20) = (75, 30). Halves are truncated, so odd sizes can shift the overlay by one pixel. An
	 * overlay larger than the base gets a negative offset and is clipped.
	 */
	private static Bitmap overlay(final Bitmap bmp1, final Bitmap bmp2) {
		final int x1 = bmp1.getWidth() / 2;
		final int y1 = bmp1.getHeight() / 2;
		final int x2 = bmp2.getWidth() / 2;
		final int y2 = bmp2.getHeight() / 2;
		final Bitmap tmp = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		final Canvas canvas = new Canvas(tmp);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, x1 - x2, y1 - y2, null);
		return tmp;
	}

	@SuppressWarnings("serial")
	private class CachedBitmap extends SoftReference<Bitmap> implements Comparable<CachedBitmap> {
		private long lastAccess;
		private long key;

		public void setLastAccess(long lastAccess) {
			this.lastAccess = lastAccess;
		}

		public void setKey(long key) {
			this.key = key;
		}

		protected CachedBitmap() {
			super(null);
		}

		@Override
		public int compareTo(CachedBitmap another) {
			return compareAccess(another);
		}

		public int compareAccess(CachedBitmap another) {
			return Long.valueOf(this.lastAccess).compareTo(Long.valueOf(another.lastAccess));
		}
	}

	@SuppressWarnings("serial")
	private class CacheTable extends HashMap<Integer, LruCache> {}

	/**
	 * Every get and put goes through getEntry or putEntry, so each read hit and each write stamps
	 * the entry with the current time. The trim code uses that stamp to decide what to drop.
	 */
	@SuppressWarnings("serial")
	private class LruCache extends ConcurrentHashMap<Integer, CachedBitmap> {

		@Override
		public CachedBitmap get(final Object key) {
			return getEntry(key);
		}

		@Override
		public CachedBitmap put(final Integer key, final CachedBitmap value) {
			return putEntry(key, value);
		}

		public CachedBitmap putEntry(final Integer key, final CachedBitmap value) {
			value.setLastAccess(System.currentTimeMillis());
			// The value records its own key here, so a trim can remove it after finding it through
			// the sorted values.
			value.setKey(key);
			return super.put(key, value);
		}

		public CachedBitmap getEntry(final Object key) {
			final CachedBitmap result = super.get(key);
			if (result != null) {
				result.setLastAccess(System.currentTimeMillis());
			}
			return result;
		}
	}

	/**
	 * Not synchronized itself. Two unsynchronized first calls for the same px could each create a
	 * table, and one would replace the other.
	 */
	private LruCache getCache(int px) {
		LruCache cache = caches.get(px);
		if (cache == null) {
			cache = new LruCache();
			caches.put(px, cache);
		}
		return cache;
	}

	public synchronized void clearThumbnails(final MediaItem item) {
		final String path = "file://" + item.getFile().getAbsolutePath();
		com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(path, imageDisplay.getFullLoader().getDiskCache());
		com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(path, imageDisplay.getFullLoader().getMemoryCache());
		com.nostra13.universalimageloader.utils.MemoryCacheUtils.removeFromCache(path, imageDisplay.getThumbLoader().getMemoryCache());
		deleteCachedFile(item);
	}
	
	
	
	/**
	 * Deletes only the saved JPEG and leaves the image loader's caches untouched.
	 */
	synchronized void removeThumbnail(final MediaItem item) {
		deleteCachedFile(item);
	}

	public synchronized void clearCaches(final MediaItem item, boolean isPath) {
		for (Integer px : caches.keySet()) {
			clearCache(item, isPath, px);
		}
	}

	/**
	 * Looks the entry up by store position, or by the file's hashCode when isPath is true; the
	 * lookup also refreshes that entry's access time. The removal then uses the position as the
	 * key, and only when a live bitmap was found or the position is -1.
	 */
	private synchronized void clearCache(final MediaItem item, final boolean isPath, final int px) {
		final LruCache cache = getCache(px);
		CachedBitmap ref;
		if (isPath == false) {
			ref = cache.getEntry(item.getPosition());
		} else {
			ref = cache.getEntry(item.getFile().hashCode());
		}
		Bitmap cachedThumbnailImage = null;
		if (ref != null) {
			cachedThumbnailImage = ref.get();
		}
		if (cachedThumbnailImage != null || item.getPosition() == -1) {
			cache.remove(item.getPosition());
		}
	}

	/**
	 * Returns null when no file exists for this name, when decoding fails, or on an out-of-memory
	 * error, after which the in-memory tables are trimmed. RGB_565 takes 2 bytes per pixel instead
	 * of 4, with no alpha channel.
	 */
	public Bitmap getCached(final MediaItem item, final int px, final int toPx) {
		Bitmap result = null;
		try {
			final File cachedFile = new File(cacheDir, cacheFileName(item, px, toPx) + ".jpg");
			if (cachedFile.exists()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				result = BitmapFactory.decodeFile(cachedFile.getAbsolutePath(), options);
			}
		} catch (OutOfMemoryError oom) {
			onLowMemory();
		}
		return result;
	}

	/**
	 * Targets only the file saved with the standard thumbnail size for both px and toPx; files
	 * saved at other sizes stay. A missing file is ignored.
	 */
	private void deleteCachedFile(final MediaItem item) {
		final int px = MediaTypes.getThumbnailSize();
		final String cachedFileName = cacheFileName(item, px, px) + ".jpg";
		final File cachedFile = new File(cacheDir, cachedFileName);
		cachedFile.delete();
	}

	/**
	 * Hashes the absolute path, appends px as text, hashes that string, then appends px again. For
	 * example, a path hash of 12345 and px 96 hash the string "1234596", and if that hash is h the
	 * name is h followed by "96". A negative hash leaves a leading minus sign in the name.
	 */
	private String cacheFileName(final MediaItem item, final int px, final int toPx) {
		return String.valueOf(String.valueOf(item.getFile().getAbsolutePath().hashCode() + String.valueOf(px)).hashCode()) + px;
	}

	/**
	 * Returns null when the store or the video decoder gives nothing. The RGB_565 options reach
	 * only the two media-store calls, not createVideoThumbnail.
	 */
	public Bitmap createThumbnail(MediaItem item) {
		Bitmap result = null;
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		try {
			Bitmap original = null;
			if (item instanceof VideoItem && !item.getFile().getName().endsWith(".gif")) {
				// A positive position is used as the media-store id; zero or negative means the
				// item has no store entry, so a frame is decoded from the file instead.
				if (item.getPosition() > 0) {
					original = MediaStore.Video.Thumbnails.getThumbnail(FoozerApp.getInstance().getContentResolver(), item.getPosition(), MediaStore.Video.Thumbnails.MINI_KIND, opts);
				} else {
					original = ThumbnailUtils.createVideoThumbnail(item.getFile().getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
				}
			} else {
				original = MediaStore.Images.Thumbnails.getThumbnail(FoozerApp.getInstance().getContentResolver(), item.getPosition(), MediaStore.Images.Thumbnails.MINI_KIND, opts);
			}
			// An item the store has no thumbnail for (position -1) gives null, which stays null.
			if (original != null && ExifRotation.needsRotation(item)) {
				// The original is recycled right after this call, so the rotated result must be a
				// separate bitmap.
				result = ExifRotation.rotateBitmapForItem(item, original);
				original.recycle();
			} else {
				result = original;
			}
		} catch (OutOfMemoryError oom) {
			onLowMemory();
			// After an out-of-memory error the caches are trimmed and the error goes to the image
			// loader, which reports the failed thumbnail.
			throw oom;
		}
		return result;
	}

	/**
	 * Creates the file first, then writes the JPEG at quality 90. An IOException propagates to the
	 * caller, and the finally block still closes the raw stream. The returned file has the same
	 * name that getCached reads for the same item and px.
	 */
	public File saveThumbnail(final MediaItem item, final Bitmap thumb, final int px, final int toPx) throws IOException {
		final String path = cacheDir + File.separator + cacheFileName(item, px, toPx) + ".jpg";
		final File file = new File(path);
		file.createNewFile();
		OutputStream os = null;
		try {
			os = new FileOutputStream(path);
			final BufferedOutputStream bos = new BufferedOutputStream(os);
			// Holding the manager's lock serializes compression with the synchronized methods of
			// this class.
			synchronized (this) {
				thumb.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
				bos.close();
			}
		} finally {
			// bos.close normally closes os already, so this second close only matters when
			// compress or flush throws; closeSilently ignores any error.
			com.nostra13.universalimageloader.utils.IoUtils.closeSilently(os);
		}
		return file;
	}

	void trimAllCaches() {
		for (int key : caches.keySet()) {
			LruCache cache = caches.get(key);
			trimCache(cache);
		}
	}

	/**
	 * Makes one pass per size registered in caches. Each pass removes 20 percent, rounded down, of
	 * the given table's current entries, oldest access first. Every pass works on the same table,
	 * so with two sizes a 10-entry table loses 2 and then 1.
	 */
	private void trimCache(LruCache cache) {
		for (int key : caches.keySet()) {
			if (cache.size() > 0) {
				Log.d("foozer", "simpleCache " + key + " has before clean " + cache.size());
				Collection<CachedBitmap> values = cache.values();
				Set<CachedBitmap> ordered = new TreeSet<CachedBitmap>(values);
				// Integer arithmetic rounds down: 9 entries give 9*20/100 = 1, and tables with
				// fewer than 5 entries lose nothing.
				int removeCount = cache.size() * 20 / 100;
				for (CachedBitmap cachedBitmapRef : ordered) {
					if (removeCount > 0) {
						Log.d("foozer", "remove element " + cachedBitmapRef.key + "(" + cache.size() + ")");
						// map keys are Integer, so the long key is narrowed before boxing
						cache.remove((int) cachedBitmapRef.key);
						removeCount--;
					}
				}
				// System.gc only asks the runtime to collect; the aim is to reclaim the bitmaps
				// whose references were just dropped.
				System.gc();
				System.gc();
				Log.d("foozer", "simpleCache " + key + " has now " + cache.size());
			}
		}
	}

	/**
	 * Does the same 20-percent trim as trimCache, but exactly once per table and under the
	 * manager's lock. getCached and createThumbnail call it after catching an out-of-memory error.
	 */
	public synchronized void onLowMemory() {
		Log.d("foozer", "low memory detected. ThumbnailManager");
		for (int key : caches.keySet()) {
			LruCache cache = caches.get(key);
			if (cache.size() > 0) {
				Log.d("foozer", "simpleCache " + key + " has before clean " + cache.size());
				Collection<CachedBitmap> values = cache.values();
				Set<CachedBitmap> ordered = new TreeSet<CachedBitmap>(values);
				int removeCount = cache.size() * 20 / 100;
				for (CachedBitmap cachedBitmapRef : ordered) {
					if (removeCount > 0) {
						Log.d("foozer", "remove element " + cachedBitmapRef.key + "(" + cache.size() + ")");
						cache.remove((int) cachedBitmapRef.key);
						removeCount--;
					}
				}
				System.gc();
				System.gc();
				Log.d("foozer", "simpleCache " + key + " has now " + cache.size());
			}
		}
	}
	
}
