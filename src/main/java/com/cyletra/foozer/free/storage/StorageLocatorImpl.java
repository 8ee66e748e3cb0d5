/*
 * Discovers the storage volumes once, on first use, and answers directory and label queries from
 * static arrays. The first query that finds volumeTypes null runs detectVolumes. Candidate mount
 * points from /proc/mounts and from the vold configuration file are intersected, unwritable ones
 * are dropped, and the rest become parallel arrays of types ("int" or "ext"), labels and paths.
 * The primary external storage path is always the first candidate. getMediaDir and getLabelFor
 * tell the internal volume from another one by comparing total space.
 */
package com.cyletra.foozer.free.storage;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Locates the storage volumes of the device.
 *
 */
public class StorageLocatorImpl implements StorageLocator {

    /**
     * Holds the primary external storage path.
     */
    private static final String external = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Amount of usable volumes of all existing.
     */
	public static int usableCount = 0;
    /**
     * Holds a reference to the list of volume's type.
     */
	private static String[] volumeTypes;
    /**
     * Holds a reference to the list of volume's labels.
     */
	private static String[] volumeLabels;
    /**
     * Holds a reference to the list of volume's paths.
     */
	private static String[] volumePaths;
    /**
     * Holds a reference to a temporal list of paths that eventually contain volumes.
     */
	private static ArrayList<String> detectPaths = new ArrayList<String>();
    /**
     * Holds a temporally list of paths containing mount points to external cards.
     */
    private static ArrayList<String> mountPaths = new ArrayList<String>();

	/**
	 * The order matters: intersect needs both candidate lists, checkWritable prunes what intersect
	 * kept, and createArrays consumes detectPaths. Both lists are static and filled by appending,
	 * so they are emptied by the end, mountPaths in intersect and detectPaths in createArrays.
	 */
	private void detectVolumes() {
		readProcMount();
		readVoldConf();
		intersect();
		checkWritable();
		createArrays();
	}
	
	private static void readProcMount() {
		Scanner scanner = null;
		try {
			// The primary path is added before reading, so it stays a candidate even when
			// /proc/mounts cannot be opened.
			detectPaths.add(external);
			scanner = new Scanner(new File("/proc/mounts"));
			while(scanner.hasNext()) {
				String mount = scanner.nextLine();
				// Only lines for vold block devices count. The second space-separated field of a
				// /proc/mounts line is the mount point, and the primary path is skipped so it is
				// not listed twice.
				if(mount.startsWith("/dev/block/vold/")) {
					String path = mount.split(" ")[1];
					if(!path.equals(external))
                        detectPaths.add(path);
				}
			}
		} catch (FileNotFoundException e) {
            Log.w("foozer", "no external SD card founded");
        } finally {
            if(scanner!=null) {
                scanner.close();
            }
        }
	}

	private static void readVoldConf() {
		Scanner scanner = null;
		try {
            mountPaths.add(external);
            File confFile;
            // Below Froyo the configuration is read from vold.conf, from Froyo on from vold.fstab.
            // Any failure, including a missing file, is logged and leaves only the primary path in
            // mountPaths.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
                confFile = new File("/system/etc/vold.conf");
            else
                confFile = new File("/system/etc/vold.fstab");

			scanner = new Scanner(confFile);
			while(scanner.hasNext()) {
				String line = scanner.nextLine();
				if(line.startsWith("dev_mount")) {
					// The third space-separated field is taken as the mount point, and any text
					// from the first colon on is cut: "/a/b:c" becomes "/a/b".
					String mount = line.split(" ")[2];
					if(mount.contains(":")) {
						mount = mount.substring(0, mount.indexOf(":"));
					}
					if(!mount.equals(external))
                        mountPaths.add(mount);
				}
			}
		} catch (Exception e) {
            Log.w("foozer", "no external SD card founded");
        } finally {
            if(scanner!=null) {
                scanner.close();
            }
        }
	}

	/**
	 * Keeps only the paths found in both sources: detectPaths [primary, A, B] and mountPaths
	 * [primary, B] leave [primary, B]. The i-- after a removal makes the loop revisit the index
	 * that the next element moved into.
	 */
	private static void intersect() {
		for(int i=0; i < detectPaths.size(); i++) {
			String path = detectPaths.get(i);
			if(!mountPaths.contains(path)) {
                detectPaths.remove(i--);
			}
		}
		mountPaths.clear();
	}

	private static void checkWritable() {
        for(int i=0; i < detectPaths.size(); i++) {
            String storage = detectPaths.get(i);
            File storageDir = new File(storage);

            // A path must exist, be a directory and be writable; the same i-- step keeps the index
            // in place after a removal.
            if(!storageDir.exists() || !storageDir.isDirectory() || !storageDir.canWrite()) {
                detectPaths.remove(i--);
            }
        }
	}

	private void createArrays() {
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<String> labels = new ArrayList<String>();
		// When no path survives, all three arrays are empty and usableCount is 0.
		if(detectPaths.size() > 0) {
            // Index 0 is typed by the primary storage flags, whatever path ends up there. Below
            // Gingerbread it is always internal; below Honeycomb it is external if removable; from
            // Honeycomb on it is external only if removable and not emulated.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                types.add("int");
                labels.add(FoozerApp.getInstance().getString(R.string.storage_internal));
            } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if(Environment.isExternalStorageRemovable()) {
                    types.add("ext");
                    labels.add(FoozerApp.getInstance().getString(R.string.storage_external));
                } else {
                    types.add("int");
                    labels.add(FoozerApp.getInstance().getString(R.string.storage_internal));
                }
            } else {
                if(Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated()) {
                    types.add("ext");
                    labels.add(FoozerApp.getInstance().getString(R.string.storage_external));
                } else {
                    types.add("int");
                    labels.add(FoozerApp.getInstance().getString(R.string.storage_internal));
                }
            }

            // Every further path is labelled external, so types and labels end up as long as
            // detectPaths.
            if(detectPaths.size() > 1) {
                for(int i=1; i < detectPaths.size(); i++) {
                    types.add("ext");
                    labels.add(FoozerApp.getInstance().getString(R.string.storage_external));
                }
            }
		}
		volumeTypes = new String[types.size()];
		volumeLabels = new String[labels.size()];
		types.toArray(volumeTypes);
		labels.toArray(volumeLabels);
		volumePaths = new String[detectPaths.size()];
		detectPaths.toArray(volumePaths);
		// The two lengths are equal here, so this is the number of detected volumes.
		usableCount = Math.min(volumeTypes.length, volumePaths.length);
		// Cleared so that a later detection starts from an empty list.
		detectPaths.clear();
	}

    @Override
    public String getLabelFor(File album) {
        File internalDir = getInternalDir();
        long internalSpace = internalDir.getTotalSpace();
        long albumSpace = album.getTotalSpace();
        // Volumes are told apart only by total space: an album whose volume reports the same total
        // as the internal directory counts as internal.
        boolean inExternal = albumSpace!=internalSpace;
        // Names the volume a move takes the album to, the other one, as getMediaDir picks it.
        if(inExternal) {
            return findInternalLabel();
        } else {
            return getExternalLabel();
        }
    }

    @Override
    public File getMediaDir(File file, boolean forWriting) {
        File internalDir = getInternalDir();
        long internalSpace = internalDir.getTotalSpace();
        long fileSpace = file.getTotalSpace();
        boolean inExternal = fileSpace!=internalSpace;
        // A file on the internal volume maps to the external one and vice versa.
        File dir = inExternal ? getInternalDir() : getExternalDir();
        // For writing, the media folder name from the resources is appended to the path; the
        // folder is not created here.
        if(forWriting) {
            String path = dir.getAbsolutePath() + File.separator + FoozerApp.getInstance().getString(R.string.mediaFolder);
            dir = new File(path);
        }
        return dir;
    }

    @Override
    public String getExternalLabel() {
		// Detection runs on first use; the label stays empty when no volume is typed "ext".
		if(volumeTypes==null) {
			detectVolumes();
		}
        String label = "";
		for(int i=0; i < volumeTypes.length; i++) {
			if(volumeTypes[i].equals("ext")) {
                label = volumeLabels[i];
                break;
            }
		}
		return label;
	}

	@Override
	public File getExternalDir() {
		if(volumeTypes==null) {
			detectVolumes();
		}
		// The primary storage directory is the fallback when no volume is typed "ext"; otherwise
		// the first "ext" entry wins.
		File dir = Environment.getExternalStorageDirectory();
		for(int i=0; i < volumeTypes.length; i++) {
			if(volumeTypes[i].equals("ext")) {
				dir = new File(volumePaths[i]);
				break;
			}
		}
		return dir;
	}

	@Override
	public File getInternalDir() {
		if(volumeTypes==null) {
			detectVolumes();
		}
		// Same fallback as getExternalDir. No break is needed because only index 0 can be typed
		// "int", so at most one entry matches.
		File dir = Environment.getExternalStorageDirectory();
		for(int i=0; i < volumeTypes.length; i++) {
			if(volumeTypes[i].equals("int")) {
				dir = new File(volumePaths[i]);
			}
		}
		return dir;
	}
	
	/**
	 * Public, but not part of the interface; getLabelFor calls it for albums judged external. The
	 * label is empty when no volume is typed "int".
	 */
	public String findInternalLabel() {
		if(volumeTypes==null) {
			detectVolumes();
		}
        String label = "";
		for(int i=0; i<volumeTypes.length; i++) {
			if(volumeTypes[i].equals("int")) {
                label = volumeLabels[i];
                break;
            }
		}
		return label;
	}

    @Override
    public boolean hasMultipleVolumes() {
        if(volumeTypes==null) {
            detectVolumes();
        }
        // True only when two or more writable volumes were found.
        return volumePaths.length > 1;
    }
}
