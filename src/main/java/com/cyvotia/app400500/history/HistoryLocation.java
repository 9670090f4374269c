package com.cyvotia.app400500.history;

/**
 * A place the user has been: the URL shown, the section's name and the view id it was shown in.
 */
public class HistoryLocation {
    /**
     * All fields are final, so a location never changes after add() creates it.
     */
    public final String url;
    public final String section;
    public final int view;

    public HistoryLocation(String url, String section, int view) {
        this.url = url;
        this.section = section;
        this.view = view;
    }
}
