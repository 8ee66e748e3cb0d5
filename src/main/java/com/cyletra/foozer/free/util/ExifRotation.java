package com.cyletra.foozer.free.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.google.common.collect.Lists;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.util.FileDates;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ExifRotation {
	
	public static boolean needsRotation(MediaItem mediaItem) {
		return hasExifRotation(mediaItem.getFile());
	}
	
	/**
	 * Any non-zero rotation value counts, whatever its sign or size.
	 */
	public static boolean hasExifRotation(File image) {
		int exifRotation = FileDates.getRotation(image);
		return exifRotation != 0;
	}

	public static Bitmap rotateBitmapForItem(MediaItem mediaItem, Bitmap bitmap) {
		return rotateBitmapByExif(mediaItem.getFile(), bitmap);
		
	}
	
	/**
	 * Transpose from Drawable to Bitmap.
	 * @param drawable drawable to be converted.
	 * @return bitmap which is converted to Bitmap class from Drawable object.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable hands back its own bitmap, not a copy. Other drawables are drawn onto a
		// new ARGB_8888 bitmap at their intrinsic size, which must be positive, and their bounds
		// are overwritten.
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}
		else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	/** Create an intent for viewing the image.
	 * @param image the image to view.
	 * @param fromFile is set true when the image should be viewed from file
	 * @return the intent
	 */
	public static Intent createViewIntent(MediaItem image, boolean fromFile) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW);
		// Either a file uri or the MediaStore content uri built from the item's position.
		if(fromFile) {
			viewIntent.setDataAndType(Uri.fromFile(image.getFile()), image.getMimeType());
		}
		else {
			viewIntent.setDataAndType(FileDateWriter.getMediaUri(image), image.getMimeType());
		}
		return viewIntent;
	}
	
	/**
	 * Rotate image based on the orientation of EXIF
	 *
	 * @return rotated bitmap
	 */
	public static Bitmap rotateBitmapByExif(File file, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		int rotationAngle = 0;
		int orientation = FileDates.getRotation(file);
		// The value from getRotation is used directly as degrees.
		rotationAngle = orientation; //result equals rotation.
		if (orientation != 0) {
			matrix.postRotate(rotationAngle);
			// Creates a new filtered bitmap; the input bitmap is left as it is.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Keeps the order of mediaItems, so uris.get(i) matches mediaItems.get(i).
	 */
	public static List<Uri> toUris(boolean fromFiles, List<MediaItem> mediaItems) {
		final List<Uri> uris = Lists.newArrayList();
		//extract uris from MediaItems
		for(MediaItem mediaItem: mediaItems){
			if(fromFiles)
				uris.add(Uri.fromFile(mediaItem.getFile()));
			else
				uris.add(FileDateWriter.getMediaUri(mediaItem));
		}
		return uris;
	}

	/**
	 * Only yields the size of the provided mediaItem. Does not load the bitmap.
	 * @return # columns, # rows
	 */
	public static Point getImageSize(MediaItem mediaItem) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mediaItem.getFile());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is decoded, which fills outWidth and outHeight without allocating
			// pixels. An IOException yields Point(0, 0).
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(fis, null, options);
			return new Point(options.outWidth, options.outHeight);
		} catch (IOException e) {
			Log.e("foozer", mediaItem.getAbsolutePath() + " doesn't exist. No size can be retrieved", e);
		}finally{
			  com.nostra13.universalimageloader.utils.IoUtils.closeSilently(fis);
		}
		return new Point();
	}

	/**
	 * Method to calculate inSampleSize property of Bitmap options.
	 */
	public static int calculateInSampleSize(int reqSize, Options options) {
		// Raw height and width of image
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;

		// Calculate the largest inSampleSize value that is a power of 2 and keeps
		// both height and width at least the requested size.
		while ((width / 2) >= reqSize && (height / 2) >= reqSize) {
			width = width / 2;
			height = height / 2;
			inSampleSize *= 2;
		}

		return inSampleSize;
	}

}
