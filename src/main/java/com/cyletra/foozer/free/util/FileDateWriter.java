/*
 * Reads and writes MediaStore rows for media items, choosing the video or image table by the
 * item's type. getMediaUri turns an item's position into a content URI, which setDateTaken then
 * updates. findMediaStoreId looks up an id by file path, and updateDataPath rewrites the stored
 * path for a given id.
 */
package com.cyletra.foozer.free.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.MediaItem;

import java.util.Date;

public class FileDateWriter {
	/**
	 * The item's position serves as the MediaStore id, both in the URI and in the _ID selection.
	 * The new date is stored as milliseconds since the epoch.
	 */
	public static void setDateTaken(MediaItem item, Date newDate) {
		Uri uri = getMediaUri(item);		
		ContentValues values = null;
		if(MediaTypes.isVideo(item)){
			values = new ContentValues();
			values.put(MediaStore.Video.Media.DATE_TAKEN, newDate.getTime());
			FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.Video.Media._ID+"=?", 
					new String[]{Long.toString(item.getPosition())});
		}
		else{
			values = new ContentValues();
			values.put(MediaStore.Images.Media.DATE_TAKEN, newDate.getTime());
			FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.Images.Media._ID+"=?", 
					new String[]{Long.toString(item.getPosition())});
		}
	}
	
	public static void updateDataPath(Uri uri, int mediaStoreId, MediaItem item) {
		// changing data path
		ContentValues values = null;
		// Here anything that is not an image item goes to the video columns, whereas setDateTaken
		// sends anything that is not a video item to the image columns.
		if(MediaTypes.isPhoto(item)){
			values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, item.getFile().getAbsolutePath());
			FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.Images.Media._ID+"=?", 
					new String[]{Long.toString(mediaStoreId)});
		}
		else{
			values = new ContentValues();
			values.put(MediaStore.Video.Media.DATA, item.getFile().getAbsolutePath());
			FoozerApp.getInstance().getContentResolver().update(uri, values, MediaStore.Video.Media._ID+"=?", 
					new String[]{Long.toString(mediaStoreId)});
		}
	}
	
	public static int findMediaStoreId(MediaItem mediaItem) {
		int mediaStoreId = -1;
		Uri uri = null;
		if (MediaTypes.isPhoto(mediaItem)) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			
		}
		else{
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		// A lookup runs only when the position is -1; any other position returns -1 without a
		// query.
		if(mediaItem.getPosition()==-1){
			String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID};
			// Single quotes are doubled so that a path such as /x/Bob's.jpg stays inside the
			// quoted SQL literal.
			String where = MediaStore.MediaColumns.DATA + " = '" +mediaItem.getFile().getAbsolutePath().replaceAll("'", "''")+"'";
			Cursor c = FoozerApp.getInstance().getContentResolver().query(uri, projection, where, null, null);
			if(c!=null){
				try{
					c.moveToFirst();
					int idx =  c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
					// With no rows, moveToFirst fails and this guard skips the read; with several
					// rows, the loop leaves the id of the last one.
					if(c.getCount()>0){
						do{
							mediaStoreId = c.getInt(idx);
						}while(c.moveToNext());
					}
				}
				finally{
					c.close();
				}
			}
		}

		return mediaStoreId;
	}
	
	public static Uri getMediaUri(MediaItem item){
		Uri uri = null;
		if(MediaTypes.isVideo(item))
			uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ""+item.getPosition());
		else
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+item.getPosition());
		return uri;
	}
}
