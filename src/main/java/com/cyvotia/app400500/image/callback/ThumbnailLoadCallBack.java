package com.cyvotia.app400500.image.callback;

import android.content.Context;

import com.cyvotia.app400500.activity.BaseActivity;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.message.Messages;

/**
 * Only signals a feed list thumbnail load to the activity's message handler; it does no UI work
 * itself.
 */
public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {

    /**
     * Held for the whole life of the callback.
     */
    private Context source;

    public ThumbnailLoadCallBack(Context source) {
        this.source = source;
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // A context that is not a BaseActivity has no message handler, so the signal is dropped.
        if (source instanceof BaseActivity) {
            ((BaseActivity)source).getMessageHandler().sendEmptyMessage(Messages.LIST_ADAPTER_RELOAD);
        }
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public void onError(Exception e, Integer result) {
        // onMessage does nothing and cannot be overridden, so the error reaches only ErrorHandler.
        onMessage("Error");
        ErrorHandler.handleException(e);
    }

}
