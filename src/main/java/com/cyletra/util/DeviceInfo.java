package com.cyletra.util;

import android.os.Build;

/**
 * Utility class to display Android device information in a readable way.
 */
public class DeviceInfo {

	/** Returns simple information about the current Android device */
    public static String getDeviceInfo() {
        StringBuilder info = new StringBuilder();
        String newline = "\n";

        info.append("Model: ").append(Build.MODEL).append(newline);
        info.append("Manufacturer: ").append(Build.MANUFACTURER).append(newline);
        info.append("Brand: ").append(Build.BRAND).append(newline);
        info.append("Android version: ").append(Build.VERSION.RELEASE)
                .append(" (").append(Build.VERSION.INCREMENTAL).append(")")
                .append(newline);

        return info.toString();
    }
}
