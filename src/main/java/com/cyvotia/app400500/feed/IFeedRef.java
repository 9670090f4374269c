/*
 * Exposes a loaded feed together with a section title that callers can read and change.
 */
package com.cyvotia.app400500.feed;

import com.cyvotia.app400500.feed.components.Feed;

public interface IFeedRef {
    Feed getFeed();
    String getSection();
    void setSection(String title);
}
