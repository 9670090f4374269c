package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.util.ConnectionUtils;

/**
 * Holds a connection state. Only airplane mode is detected at creation; anything else counts as
 * CONNECTED until ConnectivityReceiver sees the network go.
 */
public class ConnectionSystem extends BaseSystem {

    public static enum State {
        CONNECTED, AIRPLANE_MODE, DISCONNECTED
    }

    private State connectionState = State.CONNECTED;

    @Override
    protected synchronized boolean doOnCreate(final Context context) throws Exception {
        if (ConnectionUtils.isAirplaneModeOn(context)) {
            this.connectionState = State.AIRPLANE_MODE;
        } else {
            this.connectionState = State.CONNECTED;
        }
        return true;
    }

    public final State getConnectionState() {
        return this.connectionState;
    }

    public final void setConnectionState(State state) {
        this.connectionState = state;
    }
}
