package com.cyvotia.app400500.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that tells a listener its bounds after each layout.
 */
public class CustomImageView extends ImageView {

    public interface OnLayoutListener {
        /**
         * @param bounds the view's bounds in its parent
         */
        void onLayout(Rect bounds);
    }

    private OnLayoutListener onLayoutListener;

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.onLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (onLayoutListener != null) {
            // Called after every layout pass, even when changed is false. The coordinates are
            // relative to the parent, and each call gets a new Rect.
            onLayoutListener.onLayout(new Rect(left, top, right, bottom));
        }
    }
}
