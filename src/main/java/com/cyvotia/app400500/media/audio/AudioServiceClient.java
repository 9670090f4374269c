package com.cyvotia.app400500.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.systems.LogSystem;

/**
 * Binds to AudioService through the application context that SystemManager keeps, which keeps the
 * service running while bound; play and release reach it as start intents.
 */
public class AudioServiceClient {

    /**
     * Null when SystemManager has not been created yet; every call then does nothing.
     */
    private final Context context;
    /**
     * True only after bindService succeeded. This guards against binding twice and against
     * unbinding without a binding.
     */
    private boolean bound = false;

    /**
     * Both callbacks are empty, since onBind returns no binder.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public AudioServiceClient() {
        this.context = SystemManager.getInstance().getContext();
    }

    public void doBindService() {
        if (context == null) {
            LogSystem.getLogger().warn("No context to bind the audio service with");
        } else if (!bound) {
            // BIND_AUTO_CREATE creates the service if it is not running.
            bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void doUnbindService() {
        if (bound) {
            // context is non-null here, because bound is set only when context exists.
            context.unbindService(connection);
            bound = false;
        }
    }

    /**
     * Plays url in place of whatever the service is playing.
     */
    public void play(String url) {
        send(AudioService.ACTION_PLAY, url);
    }

    /**
     * Stops playback.
     */
    public void release() {
        send(AudioService.ACTION_RELEASE, null);
    }

    private void send(String action, String url) {
        if (context != null) {
            Intent intent = new Intent(context, AudioService.class);
            intent.setAction(action);
            // For release the extra is null, and the service does not read it for that action.
            intent.putExtra(AudioService.EXTRA_URL, url);
            // Each call arrives as a separate onStartCommand. A started service keeps running
            // after unbinding until it is stopped.
            context.startService(intent);
        }
    }
}
