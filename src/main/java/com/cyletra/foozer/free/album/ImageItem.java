package com.cyletra.foozer.free.album;

import java.io.File;
import java.io.Serializable;

public class ImageItem extends MediaItem implements Serializable {

	public ImageItem(int position, File file) {
		super(position, file);
	}

	public ImageItem(File file) {
		super(file);
	}
	
	@Override
	public String getMimeType() {
		return "image/*";
	}

}
