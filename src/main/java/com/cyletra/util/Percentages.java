/*
 * Small static helpers for integer percentages, an SDK level check and a blank-string test.
 */
package com.cyletra.util;

import android.os.Build;

public final class Percentages {
    
    /**
     * Multiplies in long so large parts cannot overflow, then truncates: 3 of 8 gives 37.
     */
    public static int percentage(int part, int total) {
        return (int) (part*100L/total);
    }
    
    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().equals("");
    }
}
