/*
 * Common base for the app's activities. It hides the title bar and forwards onCreate, onPause,
 * onResume and onDestroy to SocializeUtils. It also owns a Handler whose messages all go to
 * handleThreadMessage, which subclasses override; other code reaches that Handler through
 * getMessageHandler.
 */
package com.cyvotia.app400500.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app400500.socialize.SocializeUtils;

public class BaseActivity extends Activity {
    /**
     * Message handler for thread messages.  Use this instead of processing messages in
     * an activity.
     */
    protected final Handler m_Handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleThreadMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs inside super.onCreate of subclasses, before they call setContentView, which Android
        // requires for requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SocializeUtils.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocializeUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SocializeUtils.onResume(this);
    }

    @Override
    protected void onDestroy() {
        SocializeUtils.onDestroy(this);
        super.onDestroy();
    }

    protected void handleThreadMessage(Message msg) {
        //No-op.  Implementation of child classes may handle messages here.
    }

    public final Handler getMessageHandler() {
        return m_Handler;
    }
}
