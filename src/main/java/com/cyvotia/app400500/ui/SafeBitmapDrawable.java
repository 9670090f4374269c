package com.cyvotia.app400500.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * Extended BitmapDrawable with additional recycled check since default BitmapDrawable
 * does not let us know when bitmap is recycled
 */
public class SafeBitmapDrawable extends BitmapDrawable {
    private Bitmap bmp;

    /**
     * Keeps its own reference to the bitmap so recycled state can be checked before each draw.
     */
    public SafeBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        bmp = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so a recycled or null bitmap draws nothing.
        if (bmp != null && !bmp.isRecycled()) {
            super.draw(canvas);
        }
    }

    public boolean isRecycled() {
        return bmp == null || bmp.isRecycled();
    }

    /**
     * After this call draw() becomes a no-op and isRecycled() returns true.
     */
    public void recycle() {
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
