/*
 * Navigates between app screens by view id and keeps a back history of visited locations. Public
 * go records the location before navigating, while reload, goToPrevious and sneakPrevious navigate
 * without recording. last holds the location most recently recorded, popped or peeked. The
 * PhoneGap and message/postage views start their own activities and are never recorded. Feed and
 * album views load through FeedManager, and any other id goes to the view system.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.feed.FeedManager;
import com.cyvotia.app400500.history.History;
import com.cyvotia.app400500.history.HistoryLocation;
import com.cyvotia.app400500.messagepostage.MessagePostageActivity;
import com.cyvotia.app400500.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {
    private History history;
    private HistoryLocation last;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        this.history = new History();
        return true;
    }

    public boolean goToPrevious(BaseActivity source) {
        boolean went = false;
        if (this.history != null) {
            // Navigates with record false, so returning to this location does not add it to the
            // history again.
            HistoryLocation location = this.history.previous();
            if (location != null) {
                this.last = location;
                go(source, location.url, location.section, location.view, false);
                went = true;
            }
        }
        return went;
    }

    /**
     * Like goToPrevious, but only updates the history and last, without navigating.
     */
    public boolean popPrevious() {
        if (this.history != null) {
            HistoryLocation location = this.history.previous();
            if (location != null) {
                this.last = location;
                return true;
            }
        }
        return false;
    }

    public boolean popPrevious(String url) {
        if (this.history != null) {
            HistoryLocation location = this.history.peekPrevious();
            // Pops only when the previous entry's url equals the given one; a null url argument
            // never matches.
            if (location != null && location.url.equals(url)) {
                return this.popPrevious();
            }
        }
        return false;
    }

    public boolean sneakPrevious(BaseActivity source) {
        boolean went = false;
        if (this.history != null) {
            // Uses peekPrevious where goToPrevious uses previous; both navigate without recording.
            HistoryLocation location = this.history.peekPrevious();
            if (location != null) {
                this.last = location;
                go(source, location.url, location.section, location.view, false);
                went = true;
            }
        }
        return went;
    }

    public final void go(BaseActivity source, HistoryLocation location) {
        // Records the location again, unlike the back methods.
        go(source, location.url, location.section, location.view);
    }

    public final void reload(BaseActivity source, String url, String section, int view) {
        go(source, url, section, view, false);
    }

    public final void go(BaseActivity source, String url, String section, int view) {
        go(source, url, section, view, true);
    }

    private final void go(BaseActivity source, String url, String section, int view, boolean record) {
        // -101 is the message / postage view, -100 the PhoneGap view; neither is recorded
        if (record && view != ViewSystem.MESSAGE_POSTAGE && view != ViewSystem.PHONEGAP) {
            this.last = history.add(url, section, view);
        }
        switch (view) {
            case ViewSystem.PHONEGAP:
                final Intent intent = new Intent(source, PhoneGapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                final Bundle bun = new Bundle();
                // Only section is passed to the PhoneGap activity; url is dropped.
                bun.putString("section", section);
                intent.putExtras(bun);
                source.startActivity(intent);
                break;
            case ViewSystem.MESSAGE_POSTAGE:
                // Open message / postage activty
                final Intent intentToPass = new Intent(source, MessagePostageActivity.class);
                intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Only url is passed here; section is dropped.
                intentToPass.putExtra("com.cyvotia.app400500.UiExtra.URL", url);
                source.startActivity(intentToPass);
                break;
            case R.id.feedview:
                // In this case, URL is the source for the feed
                FeedManager.getInstance().loadFeed(source, url, section, record);
                break;
            case R.id.albumview:
                // In this case URL is the source for the album
                FeedManager.getInstance().loadAlbum(source, url, section, record);
                break;
            default:
                // Any other id is treated as a plain view id and shown directly.
                SystemManager.getInstance().getViewSystem().showView(view);
        }
    }

    public final HistoryLocation getLast() {
        return this.last;
    }
}
