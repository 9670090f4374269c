/*
 * Turns the outcome of one feed load into Android messages posted to the source activity's message
 * handler, where registered handlers do the UI work. onCompleteImmediate picks a message code from
 * the result, sends a bundle with the url, section, view ids and result code, and on success sends
 * a second status message with a title. onMessage forwards progress text as status messages, and
 * onError reports the exception and sends the configured error message code. cancel() sets a flag
 * that onCompleteImmediate and onMessage check first; onError does not check it.
 */
package com.cyvotia.app400500.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.message.Messages;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {

    private BaseActivity source;
    
    private String url;
    
    private String section;

    private int listViewId;

    private int sectionViewId;

    private int loadedMessage;

    private int errorMessage;

    private boolean recordHistory;

    /**
     * Set only by cancel() and never cleared, so a cancelled callback stays silent for good.
     */
    private boolean cancelled = false;
    
    /**
     * loadedMessage is the message code sent on success and errorMessage the one sent from
     * onError; listViewId and sectionViewId are only passed through in the bundle for the
     * receiving handler.
     */
    public FeedLoadCallBack(BaseActivity source, String url, String section, int listViewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
       this.source = source;
       this.section = section;
       this.url = url;
       this.listViewId = listViewId;
       this.sectionViewId = sectionViewId;
       this.loadedMessage = loadedMessage;
       this.errorMessage = errorMessage;
       this.recordHistory = recordHistory;
    }
    
    public final void cancel() {
        cancelled = true;
    }

    @Override
    public void onCompleteImmediate(final Feed object, final Integer result) {
        if(! cancelled) {
            // Default code for any failure other than the no-connection result.
            int msg = Messages.FEED_ERROR; 
            
            // This exact code picks the connection-error message, unless the success test below
            // overrides it.
            if(result == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = Messages.CONNECTION_ERROR;
            }
            
            // Only the bits under Result.MASK are compared, so any result whose masked part equals
            // SUCCESS is a success regardless of its other bits.
            if((result & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            } else {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result) + "]");
                
                // if we didn't succeed, roll back the history
                if (recordHistory) {
                    // One history entry is popped per failed load, and only when this callback was
                    // built with recordHistory set.
                    SystemManager.getInstance().getHistorySystem().popPrevious();
                }
            }
            
            // FeedLoadMessageHandler reads url, view and section_view from this bundle; the feed
            // error handlers read view, section and result.
            final Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);
            final Message message = new Message();
            message.setData(data);
            message.what = msg;
            // The UI is updated by whichever handler is registered for msg, not here, since
            // onCompleteUI does nothing.
            source.getMessageHandler().sendMessage(message);
            
            // on success, set the progress text to the section text
            if((result & Result.MASK) == Result.SUCCESS) {
                final Bundle statusData = new Bundle();
                // object is only dereferenced when the section is empty, because getFeedTitleText
                // prefers the section.
                statusData.putString("text", getFeedTitleText(object));
                final Message statusMessage = new Message();
                statusMessage.setData(statusData);
                statusMessage.what = Messages.STATUS_MSG;
                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    @Override
    public void onCompleteUI(Feed object, Integer result) {
       // do nothing!
    }

    @Override
    public void onMessage(final String message) {
        if(! cancelled) {
            final Bundle statusData = new Bundle();
            statusData.putString("text", message);
            final Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = Messages.STATUS_MSG;
            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onError(Exception e, Integer errorCode) {
        // Goes through onMessage, so this status text is dropped if cancelled even though the rest
        // of onError still runs.
        onMessage("Error");
        
        ErrorHandler.handleException(e);

        Message msg = new Message();
        msg.what = errorMessage;
        Bundle data = new Bundle();
        // The text is the description of errorCode, which FeedReloadErrorMessageHandler shows in a
        // dialog.
        data.putString("text", Result.getResultDescription(source, errorCode));
        data.putInt("result", errorCode);
        msg.setData(data);
        source.getMessageHandler().sendMessage(msg);
    }
    
    /**
     * The section name wins over the feed title: section "Sports" yields "Sports", while a section
     * that StringUtils.isEmpty rejects yields feed.getTitle().
     */
    private String getFeedTitleText(Feed feed) {
        String text;
        if(!StringUtils.isEmpty(this.section)) {
            text = this.section;
        } else {
            text = feed.getTitle();
        }
        
        return text;
    }

}
