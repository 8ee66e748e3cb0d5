/*
 * Moves a source album's items into a target album that the caller supplies. performWork scans the
 * source only when its item list is empty, then hands over to the inherited startMove.
 */
package com.cyletra.foozer.free.move;

import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.exceptions.AlbumReadException;

public class LoadAlbumTask extends MoveTask {


	public LoadAlbumTask(Album2 album, Album2 target,
			ProgressListener<MediaItem> listener) {
		super(album, listener);
		this.targetAlbum = target;
		priority = MessageLevel.UNRECOVERABLE;
	}

	@Override
	protected Void doInBackground(Album2... params) {
		return super.doInBackground(params);
	}

	@Override
	public void performWork() throws AlbumReadException {
		if (sourceAlbum.getItems().size() == 0) {
			sourceAlbum.scanAll();
		}
		super.startMove();
	}

	@Override
	public void cleanUp() {

	}

}
