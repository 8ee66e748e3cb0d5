package com.cyletra.foozer.free.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.AlbumViewerActivity;
import com.cyletra.foozer.free.activities.CreateAlbumDialog;
import com.cyletra.foozer.free.activities.ProgressActivity;
import com.cyletra.foozer.free.activities.RenameAlbumDialog;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.AnalyticsTracker;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.move.RenameAlbumTask;
import com.cyletra.foozer.free.move.TaskScheduler;

/**
 * The album intents (view, pick, new, rename) and the photo/video count text.
 */
public class AlbumText {

	public static String formatCounts(Context context, int photoCount, int videoCount) {
		return context.getString(R.string.album_counts, photoCount, videoCount);
	}

	/** The row view of an adapter position, or null when it is not on screen. */
	public static View getViewAt(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	public static Intent createViewIntent(Context context, Album2 album) {
		Intent intent = new Intent(context, AlbumViewerActivity.class);
		intent.putExtra("ALBUM_PATH", album.getPath());
		return intent;
	}

	/** Opens the album in chooser mode; the viewer returns the picked item. */
	public static Intent createPickIntent(Activity from, Album2 album, boolean pickMode, String pickType) {
		Intent intent = createViewIntent(from, album);
		intent.putExtra("CHOOSER_MODE", pickMode);
		intent.putExtra("CHOOSER_MODE_TYPE", pickType);
		return intent;
	}

	public static Intent createNewAlbumIntent(Context context) {
		return new Intent(context, CreateAlbumDialog.class);
	}

	/** The rename dialog for the album; its result goes to handleExportResult. */
	public static Intent createExportIntent(Context context, Album2 album) {
		Intent intent = new Intent(context, RenameAlbumDialog.class);
		intent.putExtra("ALBUM_PATH", album.getPath());
		return intent;
	}

	/** Queues the rename returned by the rename dialog; a read error shows as a toast. */
	public static void handleExportResult(AnalyticsTracker tracker, AlbumManager albums,
			TaskScheduler scheduler, ProgressActivity activity, Intent data) {
		Album2 album = albums.findAlbumByName(data.getStringExtra("ALBUM_PATH"));
		try {
			scheduler.enqueue(new RenameAlbumTask(album, data.getStringExtra("album_name"), activity));
			tracker.logChangeAlbumName(data.getBooleanExtra("location_used", false));
		} catch (AlbumReadException e) {
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
