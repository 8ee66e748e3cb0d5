/*
 * Holds the app's in-memory album list together with the primary (camera) album, the selected
 * album and the ignored folder paths. Selection, camera path and ignored paths are persisted
 * through the lazily injected Settings. The constructor injects settings and analytics first, then
 * copies the ignored paths out of Settings. Albums enter the list through addOrReplaceAlbum,
 * createAlbum, loadSelectedAlbum or getMediaItem. getMediaItem turns a file or content URI into a
 * file and scans the parent folder into an album the first time that folder is seen. Sort order
 * comes from the key and direction stored in Settings.
 */
package com.cyletra.foozer.free.album;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.cyletra.util.Percentages;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.media.sort.ByNameIgnoreCase;
import com.cyletra.foozer.free.media.sort.ByNumber;
import com.cyletra.foozer.free.media.sort.ByText;
import com.cyletra.foozer.free.settings.Settings;
import com.cyletra.foozer.free.exceptions.AlbumReadException;
import com.cyletra.foozer.free.util.MediaTypes;

import dagger.Lazy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AlbumManager {

	/**
	 * Holds a lazy wrapper from the injector, so Settings is obtained on the first get() call
	 * rather than at injection.
	 */
	Lazy<Settings> settings;

    AnalyticsTracker analytics;

	/**
	 * Collections.synchronizedList locks single calls only; iterating needs an explicit
	 * synchronized (albums) block, as findAlbumByName and findDcimAlbumPath use.
	 */
	private final List<Album2> albums;
	private Album2 primaryAlbum;
	private Album2 selectedAlbum;
	/**
	 * A mutable copy of the ignored-path array from Settings; ignoreAlbum and unignoreAlbum change
	 * it and write the whole array back.
	 */
	private List<String> ignoredPaths;

	public AlbumManager() {
		FoozerApp.getInstance().getComponent().inject(this);
		this.albums = Collections.synchronizedList(new ItemList<Album2>());
		// Runs after inject(this), because loadIgnoredPaths reads settings, which the
		// injection fills in.
		this.loadIgnoredPaths();
	}

	/**
	 * Compares the camera path stored in Settings with the album's path, not with the primaryAlbum
	 * field; it is false when no camera path is set.
	 */
	public boolean isCameraAlbum(Album2 album) {
		return this.settings.get().getCameraPath() != null && this.settings.get().getCameraPath()
				.equals(album.getPath());
	}

	/**
	 * Select album (will be edited)
	 * 
	 * @param selectedAlbum
	 *            Album object
	 */
	public void selectAlbum(Album2 selectedAlbum) {
		// Only an album already in the list can be selected, otherwise IllegalArgumentException.
		// The path is saved as the pinned album so restoreSelectedAlbum can find it again.
		Preconditions.checkArgument(this.albums.contains(selectedAlbum));
		this.selectedAlbum = selectedAlbum;
		this.saveSelectedAlbum(selectedAlbum);
	}

	public Album2 getCameraAlbum() {

		// Do last selected album
		String last = this.settings.get().getLastAlbum();

		// A non-blank last-album path is looked up by path and gives null when no album has it;
		// otherwise the primary album is returned.
		return Percentages.isNotBlank(last) ? findAlbumByName(last) : this
				.getPrimaryAlbum();
	}

	public boolean isSelected(Album2 album) {
		// A null album throws NullPointerException; with nothing selected the result is false.
		return Preconditions.checkNotNull(album).equals(this.selectedAlbum);
	}

	public void clearSelection() {
		this.selectedAlbum = null;
        this.settings.get().clearPinnedAlbum();
	}

	public Album2 getSelectedAlbum() {
		return this.selectedAlbum;
	}

	public int countAlbums(boolean onlyHidden) {
		int count = 0;
		if (!onlyHidden) {
			count = this.albums.size();
		} else {
			// Counts albums whose isHidden is true; if the list changes during the loop, the
			// ConcurrentModificationException is caught and 0 is returned.
			try {
				for (Album2 a : this.albums) {
					if (a.isHidden()) {
						count++;
					}
				}
			} catch (ConcurrentModificationException ex) {
				count = 0;
			}
		}
		return count;
	}

	public List<Album2> getAlbums() {
		// Returns the live synchronized list itself, so changes made through it change the
		// manager's albums.
		return this.albums;
	}

	public List<Album2> copyAlbums(boolean showHidden) {
		List<Album2> result;
		if (showHidden) {
			result = Collections.synchronizedList(new ItemList<Album2>(this
					.getAlbums()));
		} else {
			// Both branches copy into a new synchronized ItemList; when showHidden is false,
			// hidden albums are removed from the copy only.
			result = Collections.synchronizedList(new ItemList<Album2>(this
					.getAlbums()));

			for (Iterator<Album2> iterator = result.iterator(); iterator
					.hasNext();) {
				Album2 album = iterator.next();
				if (album.isHidden()) {
					iterator.remove();
				}
			}
		}
		return result;
	}

	public Album2 getPrimaryAlbum() {
		return this.primaryAlbum;
	}

	public void setPrimaryAlbum(Album2 primaryAlbum) {
		if (!this.albums.contains(primaryAlbum))
			throw new IllegalArgumentException();

		// Marks the album as the camera album before it is stored, and the one it replaces as no
		// longer the camera album; a different album cannot become primary unless it is already
		// in the list.
		if (this.primaryAlbum != null) this.primaryAlbum.setCamera(false);
		primaryAlbum.setCamera(true);

		this.primaryAlbum = primaryAlbum;
	}

	/**
	 * Method sort albums preferences.
	 */
	public synchronized void resortAlbums() {
		this.sortAlbums(this.albums);
	}

	/**
	 * Sorts in place with a comparator picked by the Settings sort key: DATE and any other key use
	 * ByText, SIZE uses ByNumber, NAME uses ByNameIgnoreCase, each with the stored direction. The
	 * two caught exceptions are logged, not rethrown.
	 */
	public synchronized void sortAlbums(List<Album2> albumsToSort) {
		try {
			SortOption sort = this.settings.get().getSortOptions();
			switch (sort.getSortKey()) {
				case DATE:
					Collections.sort(albumsToSort, new ByText(sort
							.getDirection()));
					break;
				case SIZE:
					Collections.sort(albumsToSort, new ByNumber(sort
							.getDirection()));
					break;
				case NAME:
					Collections.sort(albumsToSort, new ByNameIgnoreCase(sort
							.getDirection()));
					break;
				default:
					Collections.sort(albumsToSort, new ByText(sort
							.getDirection()));
					break;
			}
		} catch (ConcurrentModificationException e) {
			Log.e("foozer", "ConcurrentModificationException by sorting", e);
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e("foozer", "ArrayIndexOutOfBoundsException by sorting", e);
		}
	}

	/**
	 * Method load ignored paths for albums from preferences
	 */
	private void loadIgnoredPaths() {
		// Copied into an ArrayList so paths can be added and removed later.
		this.ignoredPaths = Lists.newArrayList(this.settings.get().getIgnored());
	}

	/**
	 * Method check ignored path
	 * 
	 * @param file
	 *            Checked File object
	 * @return If ignore it return true.
	 */
	public boolean isIgnored(File file) {
		boolean result = false;

		for (String path : this.ignoredPaths) {
			// An exact string match against the file's absolute path, so a subfolder of an ignored
			// path does not match.
			if (path.equals(file.getAbsolutePath())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Method clear album stack.
	 */
	public synchronized void clearAlbums() {
		this.albums.clear();
	}

	/**
	 * Method check if album folder exists.
	 * 
	 * @param albumPath
	 *            Path to folder
	 * @return True if exists
	 */
	public boolean albumExists(String albumPath) {
		// A blank name gives false; otherwise, for example, "Trips" checks for the folder Trips
		// under the default album path.
		return Percentages.isNotBlank(albumPath) ? new File(MediaTypes.getDefaultAlbumPath()
				+ File.separator + albumPath).exists() : false;
	}

	/**
	 * Collects albums whose path contains "DCIM". One match returns its path. Several return the
	 * path of the one with the most items, the earliest winning ties because the comparison is
	 * strictly greater. No matches, or matches that all have zero items, return "".
	 */
	public String findDcimAlbumPath() {
		String result = "";

		List<Album2> possible = Lists.newArrayList();

		synchronized (this.albums) {
			for (Album2 a : this.albums) {
				if (a.getPath().contains("DCIM")) {
					possible.add(a);
				}
			}
		}

		if (possible.size() == 1) {
			result = possible.get(0).getPath();
		} else if (possible.size() > 1) {
			Album2 max = null;
			int count = 0;
			for (Album2 a : possible) {
				if (a.getItems().size() > count) {
					max = a;
					count = a.getItems().size();
				}
			}
			if (max != null) {
				result = max.getPath();
			}
		}

		return result;
	}

	/**
	 * Chooses the camera path in order: the Settings value if it is non-blank and exists, then
	 * MediaTypes.getCameraFolder, then the DCIM guess, then "". It then finds or creates the
	 * album, makes it primary and saves the chosen path back to Settings.
	 */
	public Album2 loadSelectedAlbum() {

		// Do camera album
		String camera = this.settings.get().getCameraPath();
		File cameraFile = new File(camera);
		if (camera.trim().equals("") || !cameraFile.exists()) {
			camera = MediaTypes.getCameraFolder();
			if (!Percentages.isNotBlank(camera)) {
				camera = findDcimAlbumPath();
				if (!Percentages.isNotBlank(camera)) {
					camera = "";
				}
			}
		}

		Album2 result = this.findAlbumByName(camera);
		if (result == null) {
			// The new album is added unscanned, so setPrimaryAlbum's membership check below
			// passes.
			result = new Album2(new File(camera));
			this.albums.add(result);
		}

		this.setPrimaryAlbum(result);
		this.settings.get().setCameraPath(camera);

		return result;
	}

	/**
	 * Method create and load new empty album to {@link MediaTypes#getDefaultAlbumPath()}
	 *
	 * @param newAlbumName name of new album
	 * @return created {@link Album2}
	 */
	public Album2 createAlbum(final String newAlbumName) {
		// The folder is created with any missing parents and dated now, then added or replaced in
		// the list, which is then resorted.
		String folderPath = MediaTypes.getDefaultAlbumPath() + File.separator
				+ newAlbumName;

		File file = new File(folderPath);
		file.mkdirs();
		Album2 resultAlbum = new Album2(file);
		resultAlbum.setDate(new Date());

		this.addOrReplaceAlbum(resultAlbum);

		this.resortAlbums();

		return resultAlbum;
	}

	/**
	 * Method clears album and removes it from stack of albums {@link #albums}.
	 * The camera album can't be deleted.
	 * 
	 * @param target
	 *            {@link Album2} album removed from albums stack.
	 * @return result of {@link Album2#exists()} after deletion.
	 */
	public Boolean deleteAlbum(Album2 target) {
		// The album must be in the list, and the camera album, judged by the Settings path,
		// throws. Otherwise the album is cleared before removal, and the result reports whether it
		// still exists afterwards.
		Preconditions.checkArgument(this.albums.contains(target), "Album to delete should exist in album list");

		if (this.isCameraAlbum(target)) {
			throw new IllegalArgumentException("Camera album can't be deleted.");
		} else {
			target.clear();
			this.removeAlbum(target);
		}

		return target.exists();
	}

	public Boolean removeAlbum(Album2 target) {
        // deselect album if selected

        if (this.isSelected(target)) {
            this.clearSelection();
        }
		return this.albums.remove(target);
	}

	public boolean ignoreAlbum(Album2 target) {
		// A path already ignored returns false with no change. Otherwise the album is removed, the
		// full array is persisted and an analytics event is logged.
		if (!this.ignoredPaths.contains(target.getPath())) {
			this.ignoredPaths.add(target.getPath());
			this.removeAlbum(target);

			this.settings.get().setIgnored(
					this.ignoredPaths.toArray(new String[this.ignoredPaths
							.size()]));

            this.analytics.logAlbumIgnored();

			return true;
		}
		return false;
	}

	/**
	 * Method search album by absolute path.
	 * 
	 * @param name
	 *            Album absolute path.
	 * @return {@link Album2} founded album.
	 */
	public Album2 findAlbumByName(String name) {
		synchronized (this.albums) {
			for (Album2 album : this.albums) {
				// Compares getPath() exactly and returns the first match, or null when none
				// matches.
				if (album.getPath().equals(name)) {
					return album;
				}
			}
		}
		return null;
	}

	public void addOrReplaceAlbum(Album2 toAdd) {
		synchronized (this.albums) {
			// Uses Album2.equals: an equal album is replaced at its index, keeping order;
			// otherwise the album is appended unsorted. The lock keeps contains, indexOf and set
			// together.
			if (this.albums.contains(toAdd)) {
				this.albums.set(this.albums.indexOf(toAdd), toAdd);
			} else {
				this.albums.add(toAdd);
			}
		}
	}

	private String getPathFromUri(Uri contentUri) {

		String[] proj = { MediaStore.Images.Media.DATA };
		// No cursor, no row or no path gives null, which getMediaItem reports as not found.
		Cursor cursor = FoozerApp.getInstance().getApplicationContext()
				.getContentResolver().query(contentUri, proj, null, null, null);
		if (cursor == null) return null;
		try {
			// getColumnIndexOrThrow throws IllegalArgumentException when the column is absent; the
			// finally block closes the cursor on every path once it is open.
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
		} finally {
			cursor.close();
		}
	}

	public MediaItem getMediaItem(Uri toAdd) throws IOException {
		File file;
		String path = "";
		if (!(toAdd.toString().startsWith("content://") || toAdd.toString()
				.startsWith("file://"))) {
			throw new FileNotFoundException(toAdd.toString()
					+ " protocol not recognized");
		}
		if (toAdd.toString().startsWith("file://")) {
			path = toAdd.getPath();
		} else if (toAdd.toString().startsWith("content://gmail-ls")) {
			return null;
		} else if (toAdd.toString().startsWith("content://")) {
			try {
				path = this.getPathFromUri(toAdd);
			} catch (SecurityException ex) {
				return null;
			}
		}

		file = new File(path != null ? path : "");
		if (!file.exists()) {
			throw new FileNotFoundException(toAdd.toString()
					+ " not founded on SDCard");
		}

		// try search main folder;
		File parent = file.getParentFile();
		Album2 folder = findAlbumByName(parent.getAbsolutePath());
		if (folder == null) {

			// An unknown parent folder becomes an album, hidden when it has a no-media file, and
			// is scanned before it is added.
			folder = new Album2(parent);
			folder.assignHidden(folder.hasNoMediaFile());
			try {
				folder.scanAll();
			} catch (AlbumReadException e) {
				throw new IOException(toAdd.toString()
						+ " couldn't be retrieved", e);
			}
			this.addOrReplaceAlbum(folder);
		}
		// A known album with no items, such as one created unscanned in loadSelectedAlbum, is
		// scanned here before the lookup.
		if (folder.items.size() == 0) {
			try {
				folder.scanAll();
			} catch (AlbumReadException e) {
				throw new IOException("error scanning folder "
						+ parent.getAbsolutePath());
			}
		}
		return folder.findItem(file);
	}

	private void saveSelectedAlbum(Album2 album) {
		this.settings.get().setPinnedAlbum(
                album.getPath());
	}

	/**
	 * Sets the selection from the pinned path without saving it again. It returns false, leaving
	 * the selection unchanged, when no path is pinned or no album has that path.
	 */
	public boolean restoreSelectedAlbum() {

		String path = this.settings.get().getPinnedAlbum();

		if (Percentages.isNotBlank(path)) {
			Album2 album = this.findAlbumByName(path);

			if (album != null) {
				this.selectedAlbum = album;
				return true;
			}
		}

		return false;
	}
	
	public void unignoreAlbum(String absolutePath){
		// Removes the path and persists the array, but no album is added back to the list.
		this.ignoredPaths.remove(absolutePath);
		this.settings.get().setIgnored(ignoredPaths.toArray(new String[this.ignoredPaths.size()]));
	}

}
