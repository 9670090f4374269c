// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: nothing is drawn, moved or zoomed.
package com.google.android.maps;

/**
 * Moves and zooms the MapView it belongs to.
 */
public class MapController {

    MapController() {
    }

    /**
     * Centers the map on the point.
     */
    public void animateTo(GeoPoint point) {
    }

    /**
     * Zooms so that the given span (in microdegrees) is shown.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }
}
