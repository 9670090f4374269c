package com.cyvotia.app400500;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvotia.app400500.host.HostStandIn;

import java.util.concurrent.Callable;

/**
 * Shared by the tests: the host stand-in on the port that the bundled config names, and a wait
 * that runs the main looper while background work goes on.
 */
public final class TestSupport {

    private static HostStandIn host;

    /**
     * Started lazily on the first call and shared by all tests until stopHost.
     */
    public static synchronized HostStandIn host() throws Exception {
        if (host == null) {
            host = HostStandIn.start(HostStandIn.DEFAULT_PORT);
        }
        return host;
    }

    public static synchronized void stopHost() {
        if (host != null) {
            host.stop();
            host = null;
        }
    }

    /** Idles the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses the wall clock. The condition is checked before the timeout is
        // asserted, so a condition that holds on the last pass still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Running queued main-looper tasks delivers results that background threads post to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives background threads time between idles.
            Thread.sleep(50);
        }
    }

    /** Idles the main looper for a while, for work that must be seen not to happen. */
    public static void settle(long millis) throws Exception {
        // settle always runs for at least millis, in roughly 50 ms steps, and never ends early.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
