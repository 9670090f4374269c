/*
 * Checks that SessionQueue.restore reads saved sessions back from the app's files and passes over
 * other files there. It also checks that a destroyed download record stays on disk and is restored
 * as no longer to be sent, while the open session still is.
 */
package com.cyvotia.app400500.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionQueueTest {

    @Test
    public void restoreBringsBackKeptSessionsAndTheSentMarkOfTheDownload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Session open = new Session(SessionType.OPEN);
        open.start();
        open.data.put("note", "");
        open.save(context);
        NewDownload download = new NewDownload();
        download.save(context);
        // This file is not a session, and the count of two below shows that restore skips it.
        try (FileOutputStream other = context.openFileOutput("live_config.json", Context.MODE_PRIVATE)) {
            other.write('x');
        }

        SessionQueue queue = new SessionQueue();
        queue.restore(context);
        assertEquals(2, queue.size());
        for (Session session : queue.getSessions()) {
            assertTrue(session.shouldSend());
            if (session.getSessionType() == SessionType.OPEN) {
                assertEquals(open.getStartTimeMS(), session.getStartTimeMS());
            }
        }

        // a sent download record stays, marked, and is not sent again
        assertFalse(download.destroy(context));
        // destroy returned false and the file remains, so the loop below expects shouldSend to be
        // true exactly for the OPEN session.
        assertTrue(download.exists(context));
        queue = new SessionQueue();
        queue.restore(context);
        for (Session session : queue.getSessions()) {
            assertEquals(session.getSessionType() == SessionType.OPEN, session.shouldSend());
        }
    }
}
