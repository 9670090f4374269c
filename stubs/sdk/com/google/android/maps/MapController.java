// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: it keeps the centre and span that the overlays place their items by; no
// animation, tiles or gestures.
package com.google.android.maps;

/**
 * Moves and zooms the MapView it belongs to.
 */
public class MapController {

    // Until the app moves or zooms the map, it shows the whole world around 0,0.
    GeoPoint center = new GeoPoint(0, 0);
    int latSpanE6 = 180000000;
    int lonSpanE6 = 360000000;

    MapController() {
    }

    /**
     * Centers the map on the point.
     */
    public void animateTo(GeoPoint point) {
        center = point;
    }

    /**
     * Zooms so that the given span (in microdegrees) is shown.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        // Kept exactly; the add-on snaps to a zoom level.
        this.latSpanE6 = latSpanE6;
        this.lonSpanE6 = lonSpanE6;
    }
}
