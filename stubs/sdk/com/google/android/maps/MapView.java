// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry here serves.
// A plain stand-in: a FrameLayout that draws a solid placeholder colour for the map (no tiles),
// then the overlays it keeps.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view; inflatable from XML.
 */
public class MapView extends FrameLayout {

    /**
     * The placeholder drawn where the map would be.
     */
    private static final int MAP_COLOR = Color.rgb(0xD8, 0xE8, 0xC8);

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

    /**
     * Does nothing here; the add-on shows zoom controls when on.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(MAP_COLOR);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
        super.dispatchDraw(canvas);
    }
}
