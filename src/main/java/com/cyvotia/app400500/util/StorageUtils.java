package com.cyvotia.app400500.util;

import android.os.Environment;

/**
 * Device storage utils
 */
public final class StorageUtils {
    /* Checks if external storage is available for read and write */
    public static final boolean isExternalStorageAvailable() {
        boolean mExternalStorageWriteable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageWriteable = true;
        }

        return mExternalStorageWriteable;
    }
}
