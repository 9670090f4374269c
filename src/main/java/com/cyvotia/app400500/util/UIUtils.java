package com.cyvotia.app400500.util;

import android.view.View;

/**
 * View helpers.
 */
public final class UIUtils {

    /**
     * Returns the smallest positive id that no view in the view's tree (from its root) uses.
     */
    public static final int getNextViewId(View view) {
        int id = 1;
        View root = view.getRootView();
        // Returns the first free id, not one above the highest used. With ids 1 and 3 taken, this
        // returns 2.
        while (root.findViewById(id) != null) {
            id++;
        }
        return id;
    }
}
