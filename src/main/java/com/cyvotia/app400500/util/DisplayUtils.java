/*
 * Converts dip values into pixels using the device display density.
 */
package com.cyvotia.app400500.util;

import android.util.DisplayMetrics;

import com.cyvotia.app400500.SystemManager;

public class DisplayUtils {
    // Convert dip to actual screen size (px)
    public static int getDIP(int dip) {
        // Zero returns early, without reading the display metrics.
        if (dip == 0)
            return dip;

        DisplayMetrics metrics = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics();

        // The product is truncated, so 3 dip at density 1.5 gives 4.5 and becomes 4 px.
        return (int)(dip * metrics.density);
    }
}
