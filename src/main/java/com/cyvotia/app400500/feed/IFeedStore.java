/*
 * Looks up feeds and single feed entries by id, either directly or through a callback, and can
 * cancel the last request.
 */
package com.cyvotia.app400500.feed;

import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;

public interface IFeedStore {
    Feed getFeed(String id);
    Feed getFeedShallow(String id);
    Entity getFeedEntry(String id, String entryId);
    void getFeed(String id, ICallback<Feed> callback);
    void cancelLast();
}
