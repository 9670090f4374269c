/*
 * Dispatches Android messages to handlers chosen by the message's what code. Creation builds a
 * TreeMap from codes to handlers. Feed and album loads use one handler class bound to different
 * adapters and view ids, the two reload codes refresh those same adapters, and three error codes
 * get their own handlers. handleMessage looks up message.what and forwards the source activity and
 * the message to the matching handler.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.album.AlbumAdapter;
import com.cyvotia.app400500.album.callback.AlbumLoadCallBack;
import com.cyvotia.app400500.feed.FeedAdapter;
import com.cyvotia.app400500.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app400500.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app400500.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app400500.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app400500.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app400500.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app400500.message.IMessageHandler;
import com.cyvotia.app400500.message.Messages;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {
    
    private Map<Integer,IMessageHandler> handlers;
    
    @Override
    protected boolean doOnCreate( Context context ) throws Exception {
        
        // Rebuilt on every creation, so handlers and adapters from an earlier creation are
        // dropped.
        this.handlers = new TreeMap<Integer, IMessageHandler>();
        
        ThumbnailLoadCallBack feedCallback = new ThumbnailLoadCallBack( context );
        AlbumLoadCallBack albumCallback = new AlbumLoadCallBack( context );
        
        // Each adapter instance goes to both its load handler and its refresh handler below, so
        // both work on the same list object.
        FeedAdapter feedAdapter = new FeedAdapter(context,feedCallback);
        AlbumAdapter albumAdapter = new AlbumAdapter(context,albumCallback);
        
        handlers.put(Messages.FEED_LOADED, new FeedLoadMessageHandler(context,feedAdapter,R.id.feedview));
        handlers.put(Messages.ALBUM_LOADED, new FeedLoadMessageHandler(context,albumAdapter,R.id.albumview));

        handlers.put(Messages.LIST_ADAPTER_RELOAD, new FeedListRefreshHandler(feedAdapter));
        handlers.put(Messages.ALBUM_ADAPTER_RELOAD, new FeedListRefreshHandler(albumAdapter));
        
        handlers.put(Messages.FEED_ERROR, new FeedErrorMessageHandler());
        handlers.put(Messages.RELOAD_ERROR, new FeedReloadErrorMessageHandler());
        handlers.put(Messages.CONNECTION_ERROR, new FeedConnectionErrorMessageHandler());
        
        return true;
    }
    
    /**
     * Returns false when creation has not run yet, because handlers is still null, or when no
     * handler is registered for message.what, so the caller can tell the message was not consumed.
     */
    public final boolean handleMessage( BaseActivity source, Message message ) {
        if( handlers != null ) {
            IMessageHandler handler = handlers.get( message.what );
            if(handler != null) {
                handler.handleMessage(source, message);
                return true;
            }
        }
        return false;
    }

}
