package com.cyvotia.app400500.history;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation history as a stack; the last location added is the current one.
 */
public class History {
    /**
     * Oldest location first; the last element is the current one. Only previous() removes entries.
     */
    private final List<HistoryLocation> locations = new ArrayList<HistoryLocation>();

    /**
     * Makes a new location the current one and returns it.
     */
    public synchronized HistoryLocation add(String url, String section, int view) {
        HistoryLocation location = new HistoryLocation(url, section, view);
        locations.add(location);
        return location;
    }

    /**
     * Drops the current location and returns the one before it, which becomes current. With no
     * location before the current one, nothing is dropped and null is returned.
     */
    public synchronized HistoryLocation previous() {
        // The first location is never dropped, so once something has been added the stack never
        // goes empty.
        if (locations.size() < 2) {
            return null;
        }
        locations.remove(locations.size() - 1);
        return locations.get(locations.size() - 1);
    }

    /**
     * Returns the location before the current one without dropping anything, or null.
     */
    public synchronized HistoryLocation peekPrevious() {
        if (locations.size() < 2) {
            return null;
        }
        // With [a, b, c] this returns b and leaves the list unchanged.
        return locations.get(locations.size() - 2);
    }
}
