// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: an empty FrameLayout (no map tiles) that keeps its overlays.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view; inflatable from XML.
 */
public class MapView extends FrameLayout {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The overlays drawn over the map; callers add to this list.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public void setBuiltInZoomControls(boolean on) {
    }
}
