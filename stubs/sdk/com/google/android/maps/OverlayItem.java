// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: it keeps a point with its title and snippet; the overlay draws it at the point.
package com.google.android.maps;

/**
 * One marked point of an ItemizedOverlay.
 */
public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    /**
     * The real OverlayItem also has getTitle and getSnippet; this stub does not.
     */
    @Override
    public String toString() {
        return title + " (" + snippet + ") at " + point;
    }
}
