/*
 * Refreshes the adapter's list when it allows reloading, otherwise records that a reload is
 * pending so the adapter can apply it later.
 */
package com.cyvotia.app400500.feed.handler;

import android.os.Message;

import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.feed.AbstractFeedAdapter;
import com.cyvotia.app400500.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {

    private AbstractFeedAdapter<?> adapter;
    
    public FeedListRefreshHandler(final AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void handleMessage(final BaseActivity activity, final Message message) {
        if (adapter.isCanReload()) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.markReloadPending();
        }
    }

}
