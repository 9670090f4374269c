// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: it keeps the center and span asked for; nothing is drawn or animated.
package com.google.android.maps;

/**
 * Moves and zooms the MapView it belongs to.
 */
public class MapController {

    private GeoPoint center;
    private int latSpanE6;
    private int lonSpanE6;

    MapController() {
    }

    /**
     * Centers the map on the point.
     */
    public void animateTo(GeoPoint point) {
        this.center = point;
    }

    /**
     * Zooms so that the given span (in microdegrees) is shown.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        this.latSpanE6 = latSpanE6;
        this.lonSpanE6 = lonSpanE6;
    }

    @Override
    public String toString() {
        return "center " + center + ", span " + latSpanE6 + "x" + lonSpanE6;
    }
}
