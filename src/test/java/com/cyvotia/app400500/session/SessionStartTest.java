package com.cyvotia.app400500.session;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.host.HostStandIn;
import com.cyvotia.app400500.host.HostStandIn.SessionCall;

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

    private static int count(HostStandIn host, boolean newUser) {
        int n = 0;
        for (SessionCall call : host.getSessionCalls()) {
            n += call.isNewUser() == newUser ? 1 : 0;
        }
        return n;
    }

    private static int sessionFiles() {
        return RuntimeEnvironment.getApplication().getFilesDir().listFiles(new SessionFileFilter()).length;
    }

    /** Starts the app, lets it run a while and stops it; a start within 10 s is the same session. */
    private static void startAndStop() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle(2000);
        app.pause().stop().destroy();
        Thread.sleep(10500);
    }

    @Test
    public void sessionsKeptWhileTheHostIsDownAreSentAtTheNextStart() throws Exception {
        // host down: the download record and the open session stay in files
        startAndStop();
        assertEquals(2, sessionFiles());

        final HostStandIn host = TestSupport.host();
        startAndStop();
        assertEquals(1, count(host, true));
        assertEquals(2, count(host, false));
        // only the download record stays, marked as sent
        assertEquals(1, sessionFiles());

        startAndStop();
        assertEquals(1, count(host, true));
        assertEquals(3, count(host, false));
    }
}
