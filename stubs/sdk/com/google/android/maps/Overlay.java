// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: the base type of what a MapView's overlay list holds, with the draw hook
// that the MapView calls on each.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView.
 */
public abstract class Overlay {

    /**
     * Draws this overlay over the map; the MapView calls it after drawing its background.
     */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }
}
