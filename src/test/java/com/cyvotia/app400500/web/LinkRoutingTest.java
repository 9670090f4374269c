/*
 * Checks that WebViewMediaLinkInterceptor routes each URL to one of its four handlers by scheme.
 * Also checks that WebUtils.goToLink returns false and starts no activity for a link that nothing
 * handles.
 */
package com.cyvotia.app400500.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    @Test
    public void linksGoToTheirHandlerByScheme() {
        final List<String> seen = new ArrayList<String>();
        WebViewMediaLinkInterceptor interceptor = new WebViewMediaLinkInterceptor(
            url -> seen.add("audio " + url), url -> seen.add("video " + url),
            url -> seen.add("map " + url), url -> seen.add("link " + url));

        String[] urls = { "PlayAudio://play?url=a", " playvideo://play?url=b", "showmap://show?lat=1",
            "http://example.com/playaudio://" };
        for (String url : urls) {
            assertTrue(interceptor.shouldOverrideUrlLoading(null, url));
        }
        // Each handler received its URL unchanged, leading space included, and in the order given.
        assertEquals("[audio PlayAudio://play?url=a, video  playvideo://play?url=b, map showmap://show?lat=1, "
            + "link http://example.com/playaudio://]", seen.toString());
    }

    @Test
    public void aLinkNothingCanOpenStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new WebUtils().goToLink(activity, "nosuchscheme://x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
