package com.cyvotia.app400500.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app400500.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * General purpose image utils
 */
public final class ImageUtils {
    /**
     * Fits the bitmap within width by height dip, keeping its aspect ratio.
     */
    public static final Bitmap getAsThumbnail(Bitmap bmp, int width, int height) {
        int originalWidth;
        int originalHeight;

        float density = 1.0f;

        if (SystemManager.getInstance().getDeviceSystem().getDisplayMetrics() != null) {
            density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;

            // These are sizes scaled to the screen density, so they match the density-scaled
            // targets.
            originalWidth = bmp.getScaledWidth(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
            originalHeight = bmp.getScaledHeight(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics());
        } else {
            originalWidth = bmp.getWidth();
            originalHeight = bmp.getHeight();
        }
        int desiredWidth = (int) Math.ceil(width * density);
        int desiredHeight = (int) Math.ceil(height * density);

        // A zero height divides to infinity or NaN here.
        float ratio = (float) originalWidth / originalHeight;

        // For a 200x100 source and a 50x50 box at density 1, ratio is 2 and height becomes 25,
        // giving 50x25.
        if (ratio > (float) desiredWidth / desiredHeight) {
            desiredHeight = (int) (desiredWidth / ratio);
        } else if (ratio < (float) desiredWidth / desiredHeight) {
            // An image taller than the box keeps the box height, so the width shrinks; an image
            // of the box's own shape fills it.
            desiredWidth = (int) (desiredHeight * ratio);
        }

        return resize(bmp, desiredWidth, desiredHeight);
    }

    /**
     * Resize image respecting device physical density
     *
     * @param in
     * @param width
     * @param height
     * @return resized image
     */
    public static final Bitmap resizeDIP(Bitmap in, int width, int height) {
        float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;

        // Rounds up, so 33 dip at density 1.5 gives 50 px.
        int scaledWidth = (int) Math.ceil(width * density);
        int scaledHeight = (int) Math.ceil(height * density);

        return resize(in, scaledWidth, scaledHeight);
    }

    /**
     * Resize image to the given size in pixels
     *
     * @param in
     * @param width
     * @param height
     * @return resized image
     */
    public static final Bitmap resize(Bitmap in, int width, int height) {
        return Bitmap.createScaledBitmap(in, width, height, true);
    }

    /**
     * Load bitmap from file
     *
     * @param file
     * @return decoded bitmap
     * @throws IOException
     */
    public static final Bitmap load(File file) throws IOException {
        InputStream is = null;
        Bitmap bmp = null;

        try {
            // A missing file yields null rather than an exception.
            if (file.exists()) {
                is = new FileInputStream(file);
                bmp = load(is);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return bmp;
    }

    /**
     * Load bitmap from inputstream
     *
     * @param is
     * @return decoded bitmap
     */
    public static final Bitmap load(InputStream is) {
        // Returns null when the stream cannot be decoded.
        return BitmapFactory.decodeStream(is);
    }
}
