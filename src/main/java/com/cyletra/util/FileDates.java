package com.cyletra.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A utility class to deal with file dates.
 * 
 * @see FileNames
 */
public class FileDates {

	/**
	 * Matches the EXIF date-time layout, for example "2014:05:03 18:22:10". The parse in
	 * getDateTaken depends on this exact pattern.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy:MM:dd HH:mm:ss", Locale.getDefault());

	/**
	 * Returns the EXIF date taken of a JPEG file, or the last modified time
	 * when it is not available
	 */
	public static Date getDateTaken(File file) {
		Date date;
		try {
			String dateTime = null;
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
			}
			// A null dateTime means either a non-JPEG file or a JPEG without the date tag. Both
			// fall back to the file's modification time.
			if (dateTime != null) {
				date = dateFormat.parse(dateTime);
			} else {
				date = new Date(file.lastModified());
			}
		} catch (Exception e) {
			// Unreadable EXIF data, or a date that does not match the pattern, also falls back to
			// the modification time.
			date = new Date(file.lastModified());
		}
		return date;
	}

	/**
	 * Returns "widthxlength", for example "1600x1200". Non-JPEG files, a missing tag or a read
	 * error give an empty string.
	 */
	public static String getImageSize(File file) {
		try {
			String width = null;
			String length = null;
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				length = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
				width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
			}
			if (length != null && width != null)
				return width + "x" + length;
		} catch (Exception ignore) {
		}
		return "";
	}

	/**
	 * The EXIF image description of a JPEG file; null for other files, a missing tag or a read
	 * error.
	 */
	public static String getDescription(File file) {
		try {
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				return exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
			}
		} catch (Exception ignore) {
		}
		return null;
	}

	/**
	 * Maps the EXIF orientation to degrees. Any other value, a missing tag or a read error gives
	 * 0.
	 */
	public static int getRotation(File file) {
		int rotation = 0;
		try {
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				String orientString = exif
						.getAttribute(ExifInterface.TAG_ORIENTATION);
				// A missing tag makes parseInt throw. The catch below swallows it, so rotation
				// stays 0.
				int orientation = Integer.parseInt(orientString);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				}
			}
		} catch (Exception ignore) {
		}
		return rotation;
	}

	/**
	 * Steps the stored orientation tag one quarter turn: normal or undefined to 90, 90 to 180, 180
	 * to 270, and 270 back to normal (a clockwise turn as shown). Only the tag is rewritten.
	 */
	public static void rotateRight(File file) {
		try {
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				// Orientations not listed below, such as flips, are written back unchanged.
				int newOrientation = orientation;
				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					newOrientation = ExifInterface.ORIENTATION_NORMAL;
					break;
				}
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(newOrientation));
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decided by the extension alone, ignoring case, so "IMG.JPG" counts.
	 */
	public static boolean isJpeg(File file) {
		String name = file.getName().toLowerCase(Locale.getDefault());
		return (name.endsWith(".jpg") || name.endsWith(".jpeg"));
	}

	/**
	 * The opposite turn to rotateRight: normal or undefined to 270, 270 to 180, 180 to 90, and 90
	 * back to normal.
	 */
	public static void rotateLeft(File file) {
		try {
			if (isJpeg(file)) {
				ExifInterface exif = new ExifInterface(file.getAbsolutePath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_UNDEFINED);
				int newOrientation = orientation;
				switch (orientation) {
				case ExifInterface.ORIENTATION_NORMAL:
				case ExifInterface.ORIENTATION_UNDEFINED:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					newOrientation = ExifInterface.ORIENTATION_NORMAL;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					newOrientation = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				}
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(newOrientation));
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
