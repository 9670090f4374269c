// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: the subclass keeps its items; nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * An overlay of marked items, each shown with the default marker.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    protected ItemizedOverlay(Drawable defaultMarker) {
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
     * Called by the subclass when its items change; the map would read them through createItem.
     */
    protected final void populate() {
    }

    protected abstract Item createItem(int i);

    public abstract int size();
}
