package com.cyletra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Misc. file functions.
 */
public class FileNames {

    public static boolean isDirectoryEmpty(File directory) {
        return directory.list().length == 0;
    }

    /**
     * Tries a rename first. If that fails, for example across file systems, it copies and then
     * deletes the source. Returns false if the copy or the delete fails, or if the destination
     * already exists, which is never overwritten.
     */
    public static boolean moveFile(File source, File destination) {
        if(destination.exists()) return false;
        boolean success = source.renameTo(destination);
        if(!success) {
            // Try copying
            try {
                copyFile(source, destination);
                success = source.delete();
            } catch (Exception ignore) {
            }
        }
        return success;
    }

    /**
     * A name made only of letters, digits, underscore, whitespace, '-' and '.', the characters
     * the app allows in the names it gives.
     */
    public static boolean isValidName(File file) {
        return file.getName().matches("[_a-zA-Z0-9\\s.-]+");
    }

    public static String getFileNameWithoutExtension(File file) {
        int pos = file.getName().lastIndexOf('.');
        // A leading dot (".nomedia") or a trailing dot ("a.") keeps the full name. "a.jpg" gives
        // "a".
        if(pos > 0 && pos <= file.getName().length() - 2)
            return file.getName().substring(0, pos);
        return file.getName();
    }

    public static void copyFile(File source, File destination) throws IOException {
        copy(new FileInputStream(source), destination);

        // The timestamp is copied only when the source reports one; 0 means unknown.
        if(source.lastModified() > 0)
            destination.setLastModified(source.lastModified());
    }

    /** Writes the stream into destination and closes both. */
    public static void copy(InputStream in, File destination) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(destination);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; the loop also stops on a 0-byte read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if(out != null)
                out.close();
        }
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes both format as "0".
        if(size <= 0) return "0";
        final String[] units = new String[] { "Bytes", "Kb", "Mb", "Gb", "Tb" };
        // Powers of 1024 pick the unit. For example, 1536 gives group 1 and "1.5 Kb".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
