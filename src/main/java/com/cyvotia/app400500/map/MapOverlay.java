package com.cyvotia.app400500.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Map overlay that draws every added item with the same marker, anchored at the marker's bottom
 * centre so the pin's tip sits on the item's point.
 */
public class MapOverlay extends ItemizedOverlay<OverlayItem> {

    private final List<OverlayItem> overlays = new ArrayList<OverlayItem>();

    public MapOverlay(Drawable defaultMarker) {
        // boundCenterBottom sets the drawable's bounds so that its bottom centre is the anchor
        // point.
        super(boundCenterBottom(defaultMarker));
    }

    /**
     * Adds an item and repopulates, so the map picks it up on its next draw.
     */
    public void addOverlay(OverlayItem overlay) {
        overlays.add(overlay);
        // populate() reads size() and createItem() again. Without it the new item is not drawn or
        // hit-tested.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        // i comes from populate() and lies in 0 to size() - 1.
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }
}
