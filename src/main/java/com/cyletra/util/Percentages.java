package com.cyletra.util;

import android.os.Build;

public final class Percentages {
    
    public static int percentage(int totalDownloaded, int fileSize) {
        // Multiplying before dividing keeps integer precision. For example, 50 of 200 gives 25.
        return (int) (totalDownloaded*100L/fileSize);
    }
    
    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }
}
