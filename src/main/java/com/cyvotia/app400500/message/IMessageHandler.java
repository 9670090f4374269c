/*
 * Callback contract for handling an Android Message along with the activity it concerns.
 */
package com.cyvotia.app400500.message;

import android.os.Message;

import com.cyvotia.app400500.activity.BaseActivity;

public interface IMessageHandler {
    public void handleMessage(BaseActivity activity, Message msg);
}
