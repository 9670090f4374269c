/*
 * Checks under Robolectric, against the local host, that tapping a feed row opens WebViewActivity
 * and that the entry page's special links are handled. A playaudio link reaches AudioService and
 * plays, playvideo and plain links leave as view intents, and showmap starts MapViewActivity for a
 * result. openRow holds the shared path: start the host, wait for MainActivity's list to hold four
 * rows, click one, then build the entry screen from the started intent. click fires a link through
 * the shadow WebView's client, and page reads the HTML it loaded; tearDown stops the host after
 * each test.
 */
package com.cyvotia.app400500.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.media.audio.AudioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A feed row opens the entry screen; its audio, video, plain and map links go where they should. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    /**
     * The shadow MediaPlayer is given media info for exactly this URL below, and the same encoded
     * string is expected in the page.
     */
    private static final String AUDIO = "http://127.0.0.1:8405/media/briefing.mp3";

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /**
     * The host must be running before MainActivity starts, because the feed list is filled from
     * it.
     */
    private WebViewActivity openRow(int row) throws Exception {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.feedview);
        // The feed arrives asynchronously, so the test polls until the list is shown and holds the
        // top feed's four entries; clicking earlier would find an empty or missing adapter.
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // No row view is needed, and position and id are the same index here.
        list.performItemClick(null, row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so it is replayed into a new
        // WebViewActivity to reach the entry screen.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static boolean click(WebViewActivity activity, String link) {
        WebView view = (WebView) activity.findViewById(R.id.entry_web_view);
        // True means the client handled the link itself instead of letting the WebView load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    private static String page(WebViewActivity activity) {
        WebView view = (WebView) activity.findViewById(R.id.entry_web_view);
        // The entry is rendered through loadDataWithBaseURL, so its HTML is the data of the last
        // such call.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void audioEntryShowsItsPageAndPlaysThroughTheAudioService() throws Exception {
        // Without media info for this data source the shadow player cannot prepare it; 1000 ms
        // duration and 0 ms preparation delay let it play at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the listener lambda hand back the player that AudioService
        // creates.
        final MediaPlayer[] players = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);

        WebViewActivity activity = openRow(1);
        String html = page(activity);
        assertTrue(html, html.contains("Morning briefing: what you need to know"));
        assertTrue(html, html.contains("read by our morning desk"));
        assertTrue(html, html.contains("2024"));
        // The audio URL is percent-encoded so it stays a single url query value inside the
        // playaudio link.
        assertTrue(html, html.contains("playaudio://play?url=" + Uri.encode(AUDIO)));

        assertTrue(click(activity, "playaudio://play?url=" + Uri.encode(AUDIO)));
        // the intent the client sends reaches the service
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may have been started first, so queued intents are skipped until the
        // ACTION_PLAY one.
        while (!AudioService.ACTION_PLAY.equals(play.getAction())) {
            play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // setupService creates the service; the play intent is then delivered by hand with start
        // id 1.
        Robolectric.setupService(AudioService.class).onStartCommand(play, 0, 1);
        // Playback starts asynchronously after the service handles the intent, hence the poll.
        TestSupport.waitFor(() -> players[0] != null && players[0].isPlaying());
    }

    @Test
    public void videoAndPlainLinksOpenThroughWebUtils() throws Exception {
        String video = "http://127.0.0.1:8405/media/storm.mp4";
        String story = "http://127.0.0.1:8405/stories/1003";
        // Registers a resolving activity for each URL so the ACTION_VIEW intents the entry screen
        // sends find a handler.
        for (String url : new String[] { video, story }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = "viewer";
            info.activityInfo.name = "Viewer";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
        }

        WebViewActivity activity = openRow(2);
        String link = "playvideo://play?url=" + Uri.encode(video);
        assertTrue(page(activity), page(activity).contains(link));

        // The playvideo link is consumed and turned into a view intent carrying the decoded video
        // URL.
        assertTrue(click(activity, link));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(video, opened.getDataString());

        // A plain http link also leaves the WebView and opens with the same URL as data.
        assertTrue(click(activity, story));
        assertEquals(story, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void mapLinkOpensTheMapOnTheEntrysPoint() throws Exception {
        WebViewActivity activity = openRow(0);
        String html = page(activity);
        // In the HTML the ampersands are escaped as &amp;, while the clicked link below has raw
        // ampersands as the WebView would pass it.
        assertTrue(html, html.contains("showmap://show?lat=40.7061&amp;long=-73.9969&amp;caption="));

        assertTrue(click(activity, "showmap://show?lat=40.7061&long=-73.9969&caption=Bridge"));
        // The map is opened for a result, so it is read from the for-result queue; lat, long and
        // caption arrive as string extras.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("40.7061", intent.getStringExtra("lat"));
        assertEquals("-73.9969", intent.getStringExtra("long"));
        assertEquals("Bridge", intent.getStringExtra("caption"));
    }
}
