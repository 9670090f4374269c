// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: populate reads the subclass's items, and draw puts the default marker at each
// item's point, placed from the centre and span the MapController was given.
package com.google.android.maps;

import android.graphics.Canvas;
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
     * Called by the subclass when its items change; reads them through createItem.
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Draws the marker at each item's point: the map's centre is the middle of the view, and the
     * span it was zoomed to fits inside the view, north up.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The shadow flag is ignored and the plain markers are drawn on every call; the add-on
        // draws a shadow pass when it is true.
        MapController controller = mapView.getController();
        float scale = Math.min(mapView.getWidth() / (float) controller.lonSpanE6,
                mapView.getHeight() / (float) controller.latSpanE6);
        for (Item item : items) {
            GeoPoint point = item.getPoint();
            float x = mapView.getWidth() / 2f + (point.getLongitudeE6() - controller.center.getLongitudeE6()) * scale;
            float y = mapView.getHeight() / 2f - (point.getLatitudeE6() - controller.center.getLatitudeE6()) * scale;
            canvas.save();
            canvas.translate(x, y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
