package com.cyvotia.app400500.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.systems.LogSystem;

/**
 * Plays one audio URL at a time in the background. AudioSystem starts and stops the service;
 * AudioServiceClient binds to it and sends it the actions below as intents.
 */
public class AudioService extends Service {

    /**
     * Intent action that plays the URL given in the EXTRA_URL extra.
     */
    public static final String ACTION_PLAY = "com.cyvotia.app400500.media.audio.PLAY";
    /**
     * Intent action that stops playback and frees the player.
     */
    public static final String ACTION_RELEASE = "com.cyvotia.app400500.media.audio.RELEASE";
    public static final String EXTRA_URL = "url";

    private MediaPlayer player;
    private String url;

    /**
     * Binding only keeps the service running; the actions come as intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A plain start (AudioSystem) only keeps the service running.
        if (ACTION_PLAY.equals(intent.getAction())) {
            play(intent.getStringExtra(EXTRA_URL));
        } else if (ACTION_RELEASE.equals(intent.getAction())) {
            release();
        }
        return START_NOT_STICKY;
    }

    /**
     * Stops what is playing and starts streaming url once the player is prepared.
     */
    private synchronized void play(String url) {
        // Releasing first keeps at most one player. A null url therefore just stops playback.
        release();

        if (url == null) {
            return;
        }

        LogSystem.getLogger().info("Playing audio [" + url + "]");

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once preparation completes, not on the calling thread.
                    mp.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer(mp);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogSystem.getLogger().warn("Audio playback failed [" + what + ", " + extra + "]");
                    releasePlayer(mp);
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    return true;
                }
            });
            mp.setDataSource(url);

            // The player is stored before prepareAsync, so a release arriving during preparation
            // frees it.
            this.player = mp;
            this.url = url;

            mp.prepareAsync();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
            // mp may already be stored as player. releasePlayer then clears the fields too.
            releasePlayer(mp);
        }
    }

    /**
     * Stops playback, if any, and frees the player.
     */
    private synchronized void release() {
        if (player != null) {
            LogSystem.getLogger().info("Releasing audio [" + url + "]");
            releasePlayer(player);
        }
    }

    private synchronized void releasePlayer(MediaPlayer mp) {
        try {
            // A failure to release is only logged; the fields below are still cleared.
            mp.release();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        // A finished or failed player that has already been replaced leaves the current one alone.
        if (mp == player) {
            player = null;
            url = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
