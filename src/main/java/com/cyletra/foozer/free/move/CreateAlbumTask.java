package com.cyletra.foozer.free.move;

import android.util.Log;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.exceptions.AlbumReadException;

import java.io.File;
import java.io.IOException;

/**
 * Creates the target folder under parentDir, moves the source album's items into it and deletes
 * the source album afterwards, unless an item stayed behind.
 */
public class CreateAlbumTask extends MoveTask {

	private File parentDir;

	public CreateAlbumTask(Album2 album, File parentDir,
			ProgressListener listener) {
		super(album, listener);
		this.parentDir = parentDir;
		// Errors from this task are reported at WARNING level.
		priority = MessageLevel.WARNING;
	}

	@Override
	protected void onMoveStarted() {

	}

	@Override
	public void performWork() throws AlbumReadException {
		if (!parentDir.exists()) {
			parentDir.mkdirs();
		}
		File newDir = new File(parentDir.getAbsolutePath(),
				sourceAlbum.getName());
		// An existing album with the same path is reused rather than replaced.
		newDir.mkdirs();
		Album2 album = albumManager
				.findAlbumByName(newDir.getAbsolutePath());
		if (null == album) {
			this.targetAlbum = new Album2(newDir);
			albumManager.addOrReplaceAlbum(targetAlbum);
			// The new album takes the hidden state of its source.
			targetAlbum.setHidden(sourceAlbum.isHidden());
		} else {
			targetAlbum = album;
		}
		// Scans the source only when no items are loaded yet.
		if (sourceAlbum.getItems().size() == 0) {
			sourceAlbum.scanAll();
		}
		sourceAlbum.showItems();
		super.startMove();
		// The tracker is told whether the target path contains the storage root path.
		boolean onStorage = targetAlbum.getDir().getAbsolutePath()
				.contains(storageLocator.getInternalDir().getAbsolutePath());
		tracker.logMoveAlbum(onStorage);
	}

	@Override
	protected Void doInBackground(Album2... params) {
		return super.doInBackground(params);
	}

	@Override
	protected void onMoveFinished() {
		try {
			// A failed delete is only logged; the moved items stay in the target. After a failed
			// move the source keeps the items, and the files, that stayed behind.
			if (!failed) {
				albumManager.deleteAlbum(sourceAlbum);
			}
		} catch (Exception e) {
			Log.e("foozer", "error:", new AlbumReadException(
					sourceAlbum, sourceAlbum.getName() + " couldn't be deleted"));
		}
	}

	@Override
	public void cleanUp() {
		
	}
}
