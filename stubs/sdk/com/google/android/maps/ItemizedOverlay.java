// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: it keeps the marker and the items a subclass supplies; nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marked items, each shown with the default marker.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    protected ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Sets the marker's bounds so that the middle of its bottom edge sits on the point.
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int width = balloon.getIntrinsicWidth();
        int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height, width - width / 2, 0);
        return balloon;
    }

    /**
     * Reads every item from the subclass through createItem, from 0 to size() - 1.
     */
    protected final void populate() {
        items.clear();
        int count = size();
        for (int i = 0; i < count; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();
}
