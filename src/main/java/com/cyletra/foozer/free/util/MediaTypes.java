/*
 * Classifies media by item class or by file extension, and supplies storage paths and screen-based
 * sizes. Its largest part recovers a capture date from a file name. parseDateFromName tries a
 * ten-digit epoch run first, then the two eight-digit date orders. It accepts a date only when
 * isRecent and isMoreThanMinutesApart both agree. The extension lists feed isImageFile,
 * isVideoFile and isMediaFile through getExtension, and FileDateWriter uses isPhoto and isVideo to
 * pick MediaStore tables.
 */
package com.cyletra.foozer.free.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.ImageItem;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.VideoItem;
import com.cyletra.util.FileNames;
import com.cyletra.util.Percentages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class MediaTypes {
	private static final List<String> imageExtensions = Lists.newArrayList("jpg", "jpeg", "gif", "bmp", "png");
	private static final List<String> videoExtensions = Lists.newArrayList("mkv", "ts", "webm", "avi", "wmv", "mp4", "mov", "3gp");
	/**
	 * Declared after the two lists it copies; static fields initialize in textual order, so moving
	 * this above them would hand null to addAll and throw.
	 */
	private static final List<String> mediaExtensions = new ArrayList<String>(){{
		addAll(imageExtensions);
		addAll(videoExtensions);
	}};
	
	public static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data"+File.separator + 
				FoozerApp.getInstance().getPackageName()+ File.separator +  ".cache");
	}	
	
	/**
	 * Every call targets the same fixed file name under .temp. mkdirs creates that folder first so
	 * the copy has a directory to write into.
	 */
	public static File cacheAttachment(Uri intentUri) throws IOException {
		InputStream attachment = Preconditions.checkNotNull(FoozerApp.getInstance().getContentResolver().openInputStream(intentUri));
		String fileName = "attachment.jpg";
		String path = Environment.getExternalStorageDirectory() + "/Android/data/com.cyletra.foozer/.temp";
		File file = new File(path, 	fileName);
		file.getParentFile().mkdirs();
		FileNames.copy(attachment, file);
		return file;
	}

	/**
	 * Determines thumbnail size, depending on device size.
	 */
	public static int getThumbnailSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) FoozerApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Uses the shorter screen side so three thumbnails plus a margin fit across: 720x1280
		// gives (720-10)/3 = 236, minus 8 = 228.
		int size = dm.widthPixels<dm.heightPixels ? (dm.widthPixels-10)/3 : (dm.heightPixels-10)/3;
		size = size - 8;
		return size;
	
	}
	
	public static Date getDateTaken(MediaItem image) {
		return parseDateFromName(image, null);
	}

	// Four year digits, a day from 00 to 39, then a month from 01 to 12; and year, month, day.
	private static final String yyyyddMMPattern = "[0-9]{4}[0-3]{1}[0-9]{1}(01|02|03|04|05|06|07|08|09|10|11|12){1}";
	private static final String yyyyMMddPattern = "[0-9]{4}(01|02|03|04|05|06|07|08|09|10|11|12){1}[0-3]{1}[0-9]{1}";

	/** True when the name matches both day/month orders, so its date is ambiguous (see parseDateFromName). */
	public static boolean hasDateProblem(MediaItem item) {
		String name = item.getFile().getName();
		return RegexUtils.findFirstMatch(yyyyddMMPattern, name) != null
				&& RegexUtils.findFirstMatch(yyyyMMddPattern, name) != null;
	}
	
	public static Date parseDateFromName(MediaItem mediaItem, Boolean useSharedDay) {
    	Date dateTaken = null;
    	
    	//e.g. 1404043749
    	String name = mediaItem.getFile().getName();
    	// Any run of ten digits is read as epoch seconds first. The eight-digit patterns are tried
    	// only when that date fails either check.
    	String epochSecondsPattern = "([0-9]{10}){1}";
		String first10Digits = RegexUtils.findFirstMatch(epochSecondsPattern, name);
		if(!Strings.isNullOrEmpty(first10Digits)){
			dateTaken = (new Date(Long.parseLong(first10Digits)*1000L));

			// The nested ifs act as a logical and: the date must be less than ten calendar years
			// old and more than ten minutes from the item's own date.
			if(isRecent(dateTaken))
			if(isMoreThanMinutesApart(dateTaken, mediaItem.getDate(), 10))
				return dateTaken;
		}
    	
    	// A name such as 20140305 matches both patterns.
    	String yyyyddMM = RegexUtils.findFirstMatch(yyyyddMMPattern, name);
    	
    	String yyyyMMdd = RegexUtils.findFirstMatch(yyyyMMddPattern, name);
    	
    	if(Percentages.isNotBlank(yyyyMMdd) && Percentages.isNotBlank(yyyyddMM)){
    		// both day/month orders match, so the date is ambiguous
    		if(useSharedDay != null && useSharedDay){
    		}
    	}
    	else{
    	    	// In this branch at most one order matched. For example, 20142503 fits only
    	    	// day-first and parses as 25 March 2014 at midnight.
    	    	if(!Strings.isNullOrEmpty(yyyyddMM)){
    	    		try{
    	    			// Lenient parsing rolls over days that the pattern allows but the month
    	    			// lacks, so day 39 of May becomes 8 June.
    	    			dateTaken = new SimpleDateFormat("yyyyddMM", Locale.getDefault()).parse(yyyyddMM);
    	    			
    	    			if(isRecent(dateTaken))
    	    			if(isMoreThanMinutesApart(dateTaken, mediaItem.getDate(), 10))
    	    				return dateTaken;
    	    			return null;
    	    		}
    	    		catch(ParseException ignore){}
    	    	}
    	    	
    	    	if(!Strings.isNullOrEmpty(yyyyMMdd)){
    	    		try{
    	    			dateTaken = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(yyyyMMdd);
    	    			
    	    			if(isRecent(dateTaken))
    	    			if(isMoreThanMinutesApart(dateTaken, mediaItem.getDate(), 10))
    	    				return dateTaken;
    	    		}
    	    		catch(ParseException ignore){}
    	    	}
    	}
		// Reached when no pattern yields an accepted date, including names that match both
		// day/month orders.
		return null;
	}
	
	/**
	 * Both dates are cut to whole minutes before the absolute difference: 10:00:59 and 10:10:00
	 * count as 10 minutes apart, which is not more than 10.
	 */
	private static boolean isMoreThanMinutesApart(Date dateOfCreation, Date dateToCompare, int minutes){
		Calendar cal = new GregorianCalendar();
		cal.setTime(dateOfCreation);
		long dateOfCreationMinutes  = cal.getTimeInMillis() / 1000 / 60;
		cal.setTime(dateToCompare);
		long dateToCompareMinutes = cal.getTimeInMillis()/1000/60;
		return Math.abs(dateOfCreationMinutes - dateToCompareMinutes)>minutes;
	}
	
	/**
	 * Compares calendar years only, so any year less than ten before the current one passes, and
	 * so does any future year.
	 */
	private static boolean isRecent(Date dateOfCreation){
		Calendar cal = new GregorianCalendar();
		cal.setTime(dateOfCreation);
		int year  = cal.get(Calendar.YEAR);
		cal.setTime(new Date());
		int nowYear = cal.get(Calendar.YEAR);
		return (nowYear - year)<10;
	}

	/**
	 * Determines preview size, depending on device size.
	 */
	public static int getPreviewSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) FoozerApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// Takes thirty percent of the shorter side, truncated: a 720-pixel width gives 216.
		return (dm.widthPixels<dm.heightPixels) ? (int)(dm.widthPixels* 0.3) : (int)(dm.heightPixels*0.3);
	}

	public static String getDefaultAlbumPath() {
		String defaultMediaFolder = PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).getString("albums.default.path","");
		// when the path is not found, then set the external_storage_path + custom media folder
		if(Preconditions.checkNotNull(defaultMediaFolder).trim().equals("")) {
			// A blank stored value is replaced by the media folder under external storage and
			// saved, so later calls read the stored path.
			defaultMediaFolder = Environment.getExternalStorageDirectory()+File.separator+FoozerApp.getInstance().getString(R.string.mediaFolder);
			Editor editor = PreferenceManager.getDefaultSharedPreferences(FoozerApp.getInstance()).edit();
			editor.putString("albums.default.path", defaultMediaFolder);
			editor.apply();
		}
		return defaultMediaFolder;
	}

	/**
	 * Probes DCIM, or lower-case dcim when DCIM is absent. It then tries the Camera, 100MEDIA and
	 * 100ANDRO subfolders in that order and returns the first that exists, or null.
	 */
	public static String getCameraFolder() {
		String externalStorage = Environment.getExternalStorageDirectory()+File.separator+"DCIM";
		File folder = new File(externalStorage);
		if(!folder.exists()) {
			externalStorage = Environment.getExternalStorageDirectory()+File.separator+"DCIM".toLowerCase(Locale.getDefault());
		}
		String cameraFolder = externalStorage + File.separator+"Camera";
		if(!new File(cameraFolder).exists()) {
			cameraFolder = externalStorage + File.separator+"100MEDIA";
			if(!new File(cameraFolder).exists()) {
				cameraFolder = externalStorage + File.separator+"100ANDRO";
				if(!new File(cameraFolder).exists()) {
					cameraFolder = null;
				}
			}
		}
		return cameraFolder;
	}

	/**
	 * isPhoto and isVideo go by the item's class, not by its file name.
	 */
	public static boolean isPhoto(MediaItem item) {
		return item instanceof ImageItem;
	}

	/**
	 * The lower-casing makes matching ignore case, so IMG.JPG counts as an image.
	 */
	public static boolean isImageFile(File file) {
		String extension = getExtension(file).toLowerCase(Locale.getDefault());
		return imageExtensions.contains(extension);
	}

	public static boolean isVideo(MediaItem item) {
		return item instanceof VideoItem;
	}
	
	public static boolean isVideoFile(File file) {
		String extension = getExtension(file).toLowerCase(Locale.getDefault());
		return videoExtensions.contains(extension);
	}
	
	public static boolean is3gpFile(File file) {
		String extension = getExtension(file).toLowerCase(Locale.getDefault());
		return extension.equals("3gp");
	}
	
	/**
	 * A positive video height after prepare means a picture track exists. Any failure while
	 * opening or preparing is logged and yields false.
	 */
	public static boolean hasVideoTrack(File file) {
		MediaPlayer mp = new MediaPlayer();
		FileInputStream fis =  null;
		int height = 0;
		try {
			fis = new FileInputStream(file);
			mp.setDataSource(fis.getFD());
			mp.prepare();
			height = mp.getVideoHeight();
		} catch (Exception e) {
			Log.e("foozer", "Exception trying to determine if 3gp file is video.", e);
		}
		finally{
			try{
				if(fis != null)
					fis.close();
				
				mp.release();
			}
			catch(IOException ignore){}
		}
		return height > 0 ;
	}
	
	/**
	 * Takes the text after the last dot: a.tar.gz gives gz and .jpg gives jpg. A name without a
	 * dot gives an empty string, and "photo." gives photo because split drops the trailing empty
	 * piece.
	 */
	public static String getExtension(File file) {
		String ext = file.getName();
		if(ext.contains(".")) {
			String [] items = ext.split("\\.");
			ext = items[items.length-1];
		}
		else {
			ext = "";
		}
		return ext;
	}

	public static boolean isMediaFile(File file) {
		String extension = getExtension(file).toLowerCase(Locale.getDefault());
		return mediaExtensions.contains(extension);
	}
	
	/**
	 * Collections2.filter returns a lazy view, so size walks the whole list on each call.
	 */
	public static int countPhotos(List<MediaItem> photos) {
		Collection<MediaItem> justImages = Collections2.filter(photos, new Predicate<MediaItem>() {
			@Override public boolean apply(MediaItem input) {
					return input instanceof ImageItem;
			}
		});
		return justImages.size();
	}
	
	public static int countVideos(List<MediaItem> videos) {
		Collection<MediaItem> justVideos = Collections2.filter(videos, new Predicate<MediaItem>() {
			@Override public boolean apply(MediaItem input) {
					return input instanceof VideoItem;
			}
		});
		return justVideos.size();
	}

	/**
	 * Builds a filename with the given parameters. 
	 */
	public static String buildFileName(String namePattern, boolean withExtension, Date date, File selectedFile) {
		// The prefix follows the selected file's extension, and the date is formatted with the
		// caller's pattern. For example, pattern yyyyMMdd_HHmmss gives
		// Foozer-photo-20140305_101500.jpg, with the extension keeping its original case.
		Preconditions.checkNotNull(date);
		boolean isVideoFile = MediaTypes.isVideoFile(selectedFile);
		
		String filename = (isVideoFile ? "Foozer-video-" : "Foozer-photo-")
				+ new SimpleDateFormat(namePattern, Locale.getDefault()).format(date);
				if(withExtension)
					filename = filename + "."+MediaTypes.getExtension(selectedFile);
		return filename;
	}
}
