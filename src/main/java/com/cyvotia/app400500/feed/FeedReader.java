package com.cyvotia.app400500.feed;

import com.cyvotia.app400500.feed.components.Feed;

import java.io.InputStream;

/**
 * Parses a feed document into a Feed and its entries.
 */
public interface FeedReader {

    /**
     * @param url the address the document came from; it becomes the feed's url
     * @param in the document
     */
    Feed read(String url, InputStream in) throws Exception;
}
