/*
 * Prepares share intents for media items. It finds one common MIME type for the selection, then
 * sets SEND or SEND_MULTIPLE with the item URIs plus an optional subject and text.
 */
package com.cyletra.foozer.free.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.common.collect.Lists;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.store.StoreInfo;
import com.cyletra.util.Percentages;

import java.util.ArrayList;
import java.util.List;

public class MimeUtils {

	public static String getMergedMimeType(List<MediaItem> toMerge) {
		String type = "";
		for(MediaItem i: toMerge) {
			if(Percentages.isNotBlank(type) && !type.equals(i.getMimeType())) 
				return "*/*";
			type = i.getMimeType();
		}
		return type;
	}

	public static Intent createShareIntent(Activity source, List<MediaItem> selectedMedia, boolean fromFile) {
		Intent result = new Intent();
		// set mime type
		result.setType(getMergedMimeType(selectedMedia));
		result.addCategory(Intent.CATEGORY_DEFAULT);
		// convert MediaItems into uris (file or contenturi)
		final List<Uri> uris = ExifRotation.toUris(fromFile, selectedMedia);
		putShareExtras(result, uris, source.getString(R.string.intent_photo_share_subject), StoreInfo.getShareText());

		result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		return result;
	}

	private static ArrayList<Uri> copyUris(List<Uri> uris) {
		final ArrayList<Uri> result = Lists.newArrayList();
		for(Uri uri: uris)
			result.add(uri);
		return result;
	}

	public static Intent putShareExtras(Intent intent, List<Uri> uris, String subject, String text) {
		// Exactly one URI goes out as a single stream with ACTION_SEND, and more than one as a
		// list with ACTION_SEND_MULTIPLE; with none, no action or stream is set.
		if(uris.size()==1){
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
		}
		else if(uris.size()>1){
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_STREAM, copyUris(uris));
		}
		// A blank text or subject is left out rather than sent empty.
		if(Percentages.isNotBlank(text))
			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		if(Percentages.isNotBlank(subject))
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		return intent;
	}
}
