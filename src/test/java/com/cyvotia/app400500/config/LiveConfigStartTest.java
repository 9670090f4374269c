/*
 * Starts and ends MainActivity several times to check where its config comes from: the host when
 * it runs, the kept live_config.json copy when it does not, and the bundled file when neither is
 * there. The kept copy written by the first start is then replaced by hand to show that its theme
 * takes effect.
 */
package com.cyvotia.app400500.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveConfigStartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /** Starts the app and ends it, so that the next start loads the config again. */
    private static MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is destroyed before it is returned; its views can still be read.
        return controller.pause().stop().destroy().get();
    }

    private static String title(MainActivity app) {
        return ((TextView) app.findViewById(R.id.titletext)).getText().toString();
    }

    @Test
    public void configComesFromTheHostThenTheKeptCopyThenTheBundledFile() throws Exception {
        TestSupport.host();
        MainActivity app = start();
        // With the host up, the host's config supplies the title and a copy is kept in
        // live_config.json.
        assertEquals("Cyvotia News Live", title(app));
        File kept = new File(app.getFilesDir(), "live_config.json");
        assertTrue(kept.isFile());

        TestSupport.stopHost();
        // With the host stopped, the kept copy supplies the same title.
        assertEquals("Cyvotia News Live", title(start()));

        // a kept copy with a header image: the theme shows the image instead of the title
        FileOutputStream out = new FileOutputStream(kept);
        // hasHeader true makes the theme show the header image in place of the title text; the
        // single section points at the top feed.
        out.write("{\"theme\": {\"hasHeader\": true}, \"sections\": [{\"name\": \"A\", \"type\": \"rss\", \"url\": \"http://127.0.0.1:8405/feeds/top.xml\"}]}".getBytes("UTF-8"));
        out.close();
        app = start();
        assertEquals(View.GONE, app.findViewById(R.id.titletext).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.titleimage).getVisibility());

        assertTrue(kept.delete());
        // With neither host nor kept copy, the bundled config.json gives its own app name.
        assertEquals("Cyvotia News", title(start()));
    }
}
