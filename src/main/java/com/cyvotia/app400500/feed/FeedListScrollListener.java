package com.cyvotia.app400500.feed;

import android.widget.AbsListView;

/**
 * Holds list reloads back while the list moves; a reload asked for meanwhile runs once the list
 * stops.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

    private AbstractFeedAdapter<?> adapter;

    public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both count as moving; only idle allows reloads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            adapter.setCanReload(true);
            if (adapter.isPendingReload()) {
                // Cleared before notifying, so one stop runs the held-back reload only once.
                adapter.clearReloadPending();
                adapter.notifyDataSetChanged();
            }
        } else {
            adapter.setCanReload(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
