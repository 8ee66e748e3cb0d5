/*
 * Renames an album's folder within its parent folder on a background thread, then points the album
 * and its items at the new path. performWork runs on the calling thread. It throws
 * AlbumReadException if the folder is missing or the new name is taken; otherwise it executes the
 * task. doInBackground then runs renameAlbum, which publishes a STARTING value, one RUNNING value
 * per item and, whatever happens, a final ENDING value.
 */
package com.cyletra.foozer.free.move;

import android.util.Log;

import com.cyletra.util.Percentages;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.AlbumManager;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.exceptions.AlbumReadException;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class RenameAlbumTask extends BaseTask{

	@Inject
	AlbumManager albumManager;

	private Album2 sourceAlbum;
	private String newName;

	@Override
	protected Void doInBackground(Album2... params) {
		return doRename(params);
	}

	public RenameAlbumTask(Album2 album, String newName,
			ProgressListener listener) {
		sourceAlbum = album;
		this.listener = listener;
		this.newName = newName;
		// albumManager is null until this injection runs.
		FoozerApp.getInstance().getComponent().inject(this);
	}

	@Override
	public void performWork() throws AlbumReadException {
		
		if(!sourceAlbum.getDir().exists()){
			throw new AlbumReadException(sourceAlbum, 
					FoozerApp.getInstance().getString(R.string.err_inexisting_path, sourceAlbum.getName()));
		}
		File parentDir = sourceAlbum.getDir().getParentFile().getAbsoluteFile();
		File newDir = new File(parentDir, newName);
		if (newDir.exists()) {
			throw new AlbumReadException(sourceAlbum, 
					FoozerApp.getInstance().getString(R.string.err_album_already_exists, newName));
		}
		// Only an existing folder starts the background rename, and started records whether it did.
		started = sourceAlbum.getDir().exists();
		if (started) {
			super.execute(sourceAlbum);
		}
	}

	protected Void doRename(Album2... params) {
		super.doInBackground(params);
		renameAlbum();
		return null;
	}


	private void renameAlbum() {
		List<MediaItem> items = sourceAlbum.getItems();
		sourceAlbum.refreshPhotos();

		boolean renamed;
		// The selection state is read before the folder changes, so the renamed album can be
		// selected again at the end.
		boolean selected = albumManager.isSelected(sourceAlbum);
		try {
			publishProgress(new TaskProgressBuilder<MediaItem>().reset()
					.build());
			File parentDir = sourceAlbum.getDir().getParentFile().getAbsoluteFile();
			File newDir = new File(parentDir, newName);
			if (items.size() == 0) {
				sourceAlbum.scanAll();
			}
			try {
				// An exception from renameTo counts as a failed rename: the album and its items
				// keep their old paths and no per-item progress is published.
				renamed = sourceAlbum.getDir().renameTo(newDir);
			} catch (Exception e) {
				renamed = false;
			}
			if (renamed) {
				sourceAlbum.setDir(newDir);
				sourceAlbum.setName(newDir.getName());
				// update the media store
				sourceAlbum.updateMediaStorePaths(newDir, null, this);
				int count = 0;
				for (MediaItem item : items) {
					item.setFile(new File(sourceAlbum.getDir(), item.getFile()
							.getName()));
					// count++ passes the value before it is incremented. For 4 items the calls are
					// 0, 1, 2 and 3 against 4; the 100 comes only from the final complete() value.
					publishProgress(
							new TaskProgressBuilder<MediaItem>().setPercentage(
									Percentages.percentage(count++, items.size()))
									.setData(item)
									.setStatus(TaskProgress.Status.RUNNING)
									.setMessage(item.getName()).build());
				}
			}
			if (selected) {
				albumManager.selectAlbum(sourceAlbum);
			}

		} catch (Exception e) {
			// On any exception the album's list is cleared, but the finally block still refreshes
			// the album and publishes ENDING, so listeners always see completion.
			Log.e("foozer",
					"Error renaming album " + sourceAlbum.getName());
			sourceAlbum.clearList();
		} finally {
			sourceAlbum.refreshAll();
			publishProgress(new TaskProgressBuilder<MediaItem>().complete()
					.build());
		}
	}

	@Override
	public void cleanUp() {
		
	}
}
