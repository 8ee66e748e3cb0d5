package com.cyletra.foozer.free;

import android.Manifest;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import standin.media.MediaProviderStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, done before the real FoozerApp starts: a storage folder with
 * sample pictures in two folders, storage permission granted, the media provider stand-in
 * registered. Background tasks run at once, so each test sees their results after idling the
 * main looper.
 */
public class HostedFoozerApp extends FoozerApp {

	static final String[] SAMPLES = {"DCIM/Camera/IMG_1.jpg", "DCIM/Camera/IMG_2.jpg", "Pictures/Holidays/beach.jpg"};

	@Override
	public void onCreate() {
		// One storage folder per JVM, emptied at each start: classes that keep the storage path in a
		// static (StorageLocatorImpl, MediaScanTask) then see this test's files, not the first test's.
		File storage = new File(System.getProperty("java.io.tmpdir"), "foozer-storage-" + ProcessHandle.current().pid());
		deleteAll(storage);
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		for (String sample : SAMPLES) {
			addPicture(new File(Environment.getExternalStorageDirectory(), sample));
		}
		super.onCreate();
	}

	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteAll(children[i]);
		file.delete();
	}

	/** A small JPEG written to the file and scanned into the media provider. */
	static File addPicture(File file) {
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", file);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		MediaProviderStandIn.scan(getInstance(), file);
		return file;
	}
}
