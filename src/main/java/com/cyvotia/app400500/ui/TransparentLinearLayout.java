package com.cyvotia.app400500.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app400500.R;

/**
 * LinearLayout with alpha setting for background color
 */
public class TransparentLinearLayout extends LinearLayout {
    /**
     * Opaque by default (0xFF); the usual range is 0 to 255 as passed to Drawable.setAlpha.
     */
    private int alpha = 0xFF;

    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
        // Reads the first attribute of the styleable, falling back to fully opaque.
        alpha = a.getInteger(0, 0xFF);
        a.recycle();
    }

    /**
     * The view's own 0 to 1 opacity, as the framework reads it; the background alpha above is
     * applied in dispatchDraw.
     */
    @Override
    public final float getAlpha() {
        return super.getAlpha();
    }

    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Applied on every draw so later setAlpha calls take effect; this throws if the layout has
        // no background.
        getBackground().setAlpha(alpha);
        super.dispatchDraw(canvas);
    }
}
