/*
 * Shows a loading screen and starts the system manager and ORM system. It then fetches the feed
 * for the url extra, and once that completes on the UI side it hands every original extra to
 * WebViewActivity and finishes without animation. If setup throws, the exception is reported and
 * an audio service client is bound, released and unbound.
 */
package com.cyvotia.app400500.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.loading_screen);

            getWindow().setWindowAnimations(0);

            SystemManager.getInstance().onCreate(this);
            SystemManager.getInstance().getORMSystem().onCreate(this);

            final Intent intent = new Intent(this, WebViewActivity.class);
            // Every incoming extra is copied, so WebViewActivity receives the same url, id and
            // other values.
            intent.putExtras(getIntent().getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            String uId = getIntent().getExtras().getString("id");
            String entryUrl = getIntent().getExtras().getString("entry_url");

            // If an id is given but no entry_url, the id is passed on as entry_url; extras {id:
            // "42"} give entry_url "42".
            if (entryUrl == null && uId != null) {
                intent.putExtra("entry_url", uId);
            }

            String url = getIntent().getExtras().getString("url");

            SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>() {
                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onCompleteImmediate(Feed object, Integer result) {
                }

                @Override
                public void onCompleteUI(Feed object, Integer result) {
                    // The hand-off happens only here. After onError the activity stays on the
                    // loading screen.
                    startActivity(intent);
                    finish();
                    // Along with the zeroed window animations and FLAG_ACTIVITY_NO_ANIMATION, this
                    // removes the exit animation, so the loading screen changes to the web view
                    // without a visible transition.
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onError(Exception e, Integer result) {
                    // This calls the empty onMessage of this same callback, so only ErrorHandler
                    // has an effect.
                    onMessage("Error");

                    ErrorHandler.handleException(e);
                }

            });
        } catch (Exception e) {
            ErrorHandler.handleException(e);

            try {
                // Each of the two failures is reported separately. The audio steps run only after
                // the first exception.
                AudioServiceClient audioClient = new AudioServiceClient();
                audioClient.doBindService();
                audioClient.release();
                audioClient.doUnbindService();
            } catch (Exception e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }
}
