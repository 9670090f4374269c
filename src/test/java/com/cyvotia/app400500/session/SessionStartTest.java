package com.cyvotia.app400500.session;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.host.HostStandIn;
import com.cyvotia.app400500.host.HostStandIn.SessionCall;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sessions kept while the host is down are sent at the next start; the download record goes once. */
@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /**
     * Counts the analytics calls of one kind: new-user (download) calls when newUser is true,
     * session calls otherwise.
     */
    private static int count(HostStandIn host, boolean newUser) {
        int n = 0;
        for (SessionCall call : host.getSessionCalls()) {
            n += call.isNewUser() == newUser ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts the files in the app's files directory that SessionFileFilter accepts.
     */
    private static int sessionFiles() {
        return RuntimeEnvironment.getApplication().getFilesDir().listFiles(new SessionFileFilter()).length;
    }

    /** Starts the app and waits until the condition holds, then stops it. */
    private static void startAndStopWhen(Callable<Boolean> condition) throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(condition);
        app.pause().stop().destroy();
        // a start within 10 s of the last is the same session
        Thread.sleep(10500);
    }

    @Test
    public void sessionsKeptWhileTheHostIsDownAreSentAtTheNextStart() throws Exception {
        // host down: the download record and the open session stay in files
        startAndStopWhen(() -> sessionFiles() == 2);

        // both are sent with the new open session; only the download record stays, marked as sent
        final HostStandIn host = TestSupport.host();
        // Two session calls, for the kept open session and the new one; the file left is the
        // marked download record.
        startAndStopWhen(() -> count(host, false) == 2 && sessionFiles() == 1);
        // The download record is sent once, as the only new-user call.
        assertEquals(1, count(host, true));

        // A third start adds one session call, and the marked download record is not sent again.
        startAndStopWhen(() -> count(host, false) == 3);
        assertEquals(1, count(host, true));
    }
}
