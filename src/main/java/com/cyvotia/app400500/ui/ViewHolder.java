/*
 * Holds the views of one list row, together with the entity and URL shown in it, so each can be
 * reached without another lookup.
 */
package com.cyvotia.app400500.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app400500.feed.components.Entity;

/**
 * Optimized view holder
 */
public final class ViewHolder {
    public ImageView imageView;
    public ImageView movieIcon;
    public ImageView audioIcon;
    public ImageView geoIcon;
    public TextView authorName;
    public TextView pubDate;
    public TextView title;
    public TextView summary;
    public ViewGroup row;
    public Entity entry;

    /**
     * Starts as an empty string rather than null, so a holder that was never given a URL still has
     * a string to read.
     */
    public String url = "";
}
