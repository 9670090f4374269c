/*
 * Shows one album image full screen under a social action bar, using the url, feed_url and caption
 * strings from the launching intent's extras. onCreate builds an AlbumLoadMessageHandler over the
 * flipper, image view and caption view, then asks the image cache for the url with an
 * ImageLoadCallback bound to this activity. IMAGE_LOADED messages that reach handleThreadMessage
 * are passed to that handler, which is disposed in onDestroy. Pressing back when this is the
 * task's root activity opens MainActivity instead of leaving.
 */
package com.cyvotia.app400500.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.album.callback.ImageLoadCallback;
import com.cyvotia.app400500.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app400500.message.Messages;
import com.cyvotia.app400500.socialize.SocializeUtils;
import com.cyvotia.app400500.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity {
    private AlbumLoadMessageHandler handler;
    private ImageLoadCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The launching intent must carry extras, because all three strings are read from them
        // without a check.
        String url = this.getIntent().getExtras().getString("url");
        String feedUrl = this.getIntent().getExtras().getString("feed_url");
        String caption = this.getIntent().getExtras().getString("caption");
        SocializeUtils socialize = new SocializeUtils();
        setContentView(socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, url, caption));

        ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView imageView = (ImageView) findViewById(R.id.album_image);
        TextView captionView = (TextView) findViewById(R.id.album_caption);

        // Starts on the flipper's first child; the handler built below is given the same flipper
        // and works on it later.
        flipper.setDisplayedChild(0);

        if (handler != null) {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }

        handler = new AlbumLoadMessageHandler(flipper, imageView, captionView, url, caption);
        callback = new ImageLoadCallback(this);
        SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
    }

    @Override
    protected void handleThreadMessage(Message msg) {
        // Only IMAGE_LOADED is passed on, and any other message code is dropped here.
        if (msg.what == Messages.IMAGE_LOADED) {
            handler.handleMessage(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is disposed before super.onDestroy, so BaseActivity's SocializeUtils
        // teardown runs after it.
        if (handler != null) {
            LogSystem.getLogger().info("Disposing image");
            handler.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval;
        // When nothing sits below this activity in its task, back starts MainActivity and finishes
        // this one, returning true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            this.startActivity(intent);
            this.finish();
            retval = true;
        } else {
            retval = super.onKeyDown(keyCode, event);
        }

        return retval;
    }
}
