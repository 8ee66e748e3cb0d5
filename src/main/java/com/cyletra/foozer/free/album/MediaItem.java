/*
 * The base class for a media file entry. Identity is the File, so equals and hashCode compare
 * files, and two items for the same path are equal. Each item keeps a position (-1 when unknown),
 * a date, hidden and ignored flags, and a thumbnail id. renameFile renames the file within its
 * folder, keeping the extension, and updates the media store row through FileDateWriter.
 */
package com.cyletra.foozer.free.album;

import android.net.Uri;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.cyletra.util.FileDates;
import com.cyletra.foozer.free.util.FileDateWriter;

import java.io.File;
import java.io.Serializable;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class MediaItem implements Serializable, Cloneable {

	protected File file;
	protected int position;
	/**
	 * Marked transient, so it is false again after deserialization.
	 */
	protected transient boolean ignored;
    protected Integer thumbnailId;
	protected Date date;
    private boolean hidden;

	public MediaItem(File file) {
		this(-1,file);
	}
	
	public MediaItem(int position, File file) {
		this.position = position;
		this.file = file;
		// Starts as the file's last-modified time; a missing file gives the epoch, because
		// lastModified returns 0.
		this.date = new Date(file.lastModified());
	}
	
	public abstract String getMimeType();

	public String getName() {
		return this.file.getName();
	}

    public boolean rename(String name) {
        return this.renameFile(name);
    }

    public void setDate(Date d) {
        this.date = d;
    }

    @Override
	public boolean equals(Object m) {
		boolean result = false;
		if (m instanceof MediaItem) {
			MediaItem target = (MediaItem) m;
			result = this.file.equals(target.file);
		}
		return result;
	}

    void setThumbnailId(Integer id) {
        this.thumbnailId = id;
    }

	@Override
	public int hashCode() {
		return Objects.hashCode(this.file);
	}

	protected synchronized boolean renameFile(String newName) {
        Preconditions.checkNotNull(newName);

        String trimmedName = newName.trim();

        // A name such as "Holiday 2" passes the check; any other name returns false without
        // touching the file.
        if (Pattern.compile("[_a-zA-Z0-9\\s-\\.]+").matcher(trimmedName).matches()) {
            // When the position is unknown, it is looked up in the media store, and the uri is
            // taken before renameTo, while the file still has its old path.
            if (this.position == -1) this.position = FileDateWriter.findMediaStoreId(this);
            Uri uri = FileDateWriter.getMediaUri(this);

            String[] split = this.file.getName().split("\\.");
            // The extension is the last dot-separated part: "IMG_1.jpg" renamed to "Beach" becomes
            // "Beach.jpg", while a name without a dot, "IMG", becomes "Beach.IMG".
            String ext = split[split.length - 1];
            File newFile = new File(this.file.getParentFile().getAbsolutePath() + File.separator + trimmedName + "." + ext);

            // A name another file has, or a rename that fails, returns false; the item keeps its file.
            if ((newFile.exists() && !newFile.equals(this.file)) || !this.file.renameTo(newFile)) return false;
            this.file = newFile;

            // The media store row is updated only when a position was known or found.
            if (this.position != -1) FileDateWriter.updateDataPath(uri, this.position, this);
            return true;
        }
        return false;
	}

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public File getFile() {
        return this.file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isIgnored() {
        return this.ignored;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public Date getDate() {


        if (this.date == null){
            // Reached only after setDate(null); the date is then read from the file and cached.
            this.date = FileDates.getDateTaken(this.file);
        }

        return date;
    }

	public String getFolderPath() {
		return this.file.getParentFile().getAbsolutePath();
	}


	public void markIgnored() {
		this.ignored = true;
	}

	public void unmarkIgnored() {
		this.ignored = false;
	}
	
	public MediaItem copyItem() throws CloneNotSupportedException {
		// Uses Object.clone, a shallow copy, so the copy refers to the same File object.
		return (MediaItem) this.clone();
	}

    public String getAbsolutePath() {
        return this.file.getAbsolutePath();
    }

    public boolean exists() {
        return this.file != null ? this.file.exists() : false;
    }
}
