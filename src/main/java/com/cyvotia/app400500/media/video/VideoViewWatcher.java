/*
 * Polls a VideoView on a daemon thread and reports changes to subclass callbacks: the playback
 * position as a fraction of the duration read at construction, and the buffer percentage. The loop
 * sleeps by waiting on the thread's own monitor, so finish() and unpause() can wake it early
 * through notifyAll. While paused, the loop waits with no timeout until one of those two calls.
 */
package com.cyvotia.app400500.media.video;

import android.widget.VideoView;

public abstract class VideoViewWatcher extends Thread {

    private VideoView videoView;
    // running from construction, so a finish() before run() begins is kept
    private boolean running = true;
    private long sleepTime = 500;

    private int length;
    private int lastPosition = -1;
    private int lastBuffer = -1;
    private boolean paused = false;

    public VideoViewWatcher(VideoView videoView) {
        this.videoView = videoView;
        // Duration is captured once, and every later position fraction divides by it; position
        // 2500 with length 10000 reports 0.25.
        length = videoView.getDuration();
        this.setDaemon(true);
    }

    @Override
    public void run() {
        while (running) {
            if (videoView.isPlaying()) {
                int currentPosition = videoView.getCurrentPosition();
                if (lastPosition != currentPosition) {
                    onPositionChange((float) currentPosition / length);
                    lastPosition = currentPosition;
                }
            }

            // Checked even while the video isn't playing, so buffering progress is still reported
            // during pauses.
            int currentBuffer = videoView.getBufferPercentage();
            if (lastBuffer != currentBuffer) {
                onBufferChange(currentBuffer);
                lastBuffer = currentBuffer;
            }

            synchronized (this) {
                // Rechecked under the lock that finish() also takes, so a finish() between the
                // loop test and here skips the wait.
                if (running) {
                    try {
                        if (paused) {
                            wait();
                        } else {
                            wait(sleepTime);
                        }
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    public void pause() {
        paused = true;
    }

    synchronized public void unpause() {
        paused = false;
        notifyAll();
    }

    public void reset() {
        // Clearing the last position makes the next polled position be reported even if it is
        // unchanged.
        lastPosition = -1;
    }

    public abstract void onPositionChange(float percentage);

    public abstract void onBufferChange(float percentage);

    public final synchronized void finish() {
        running = false;
        notifyAll();
    }

    public final long getSleepTime() {
        return sleepTime;
    }

    public final void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

}
