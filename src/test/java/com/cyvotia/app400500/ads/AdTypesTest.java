/*
 * Starts MainActivity once per ad setting and checks which ad view results, with no host running
 * so each start reads the live_config.json written just before it. startWithAd writes the config
 * and returns the controller, adView reads the private field by reflection, and contentMargin
 * measures the space left for a banner. Each start is destroyed before the next so the following
 * one loads its new config.
 */
package com.cyvotia.app400500.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.ads.custom.CustomAdViewFactory;
import com.cyvotia.app400500.util.DisplayUtils;
import com.cyvotia.app400500.util.IOUtils;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad type of the app config picks the ad view; the host is down, so the kept live config is used. */
@RunWith(RobolectricTestRunner.class)
public class AdTypesTest {

    /**
     * Takes the bundled config.json, overrides adType and adUponDisplayType, and writes it as
     * live_config.json in the app's files.
     */
    private static ActivityController<MainActivity> startWithAd(String adType, String displayType) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject config = new JSONObject(IOUtils.read(context.getAssets().open("config.json"), "UTF-8"));
        config.put("adType", adType).put("adUponDisplayType", displayType);
        try (FileOutputStream out = context.openFileOutput("live_config.json", Context.MODE_PRIVATE)) {
            out.write(config.toString().getBytes("UTF-8"));
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static View adView(MainActivity activity) throws Exception {
        // adView is private in MainActivity, so it is read by reflection; with an empty ad type it
        // stays null.
        Field field = MainActivity.class.getDeclaredField("adView");
        field.setAccessible(true);
        return (View) field.get(activity);
    }

    private static int contentMargin(MainActivity activity) {
        // The content flipper's bottom margin is where space is made for a banner, so it shows how
        // far the content moved.
        return ((FrameLayout.LayoutParams) activity.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
    }

    @Test
    public void eachAdTypeGetsItsAdView() throws Exception {
        // Empty ad type: no ad view and nothing in the marker.
        ActivityController<MainActivity> app = startWithAd("", "");
        assertNull(adView(app.get()));
        assertEquals(0, ((LinearLayout) app.get().findViewById(R.id.ad_marker)).getChildCount());
        // The margin without an ad is the base for the banner case.
        int margin = contentMargin(app.get());
        // The activity is ended so the next start reads the config again.
        app.pause().stop().destroy();

        // the banner shows and the content moves up by its height
        app = startWithAd("debug", "");
        MainActivity activity = app.get();
        LinearLayout marker = (LinearLayout) activity.findViewById(R.id.ad_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertTrue(marker.getChildAt(0) instanceof ImageView);
        // 50 dip in pixels is added to the base margin, so the content clears the banner.
        assertEquals(margin + DisplayUtils.getDIP(50), contentMargin(activity));
        app.pause().stop().destroy();

        app = startWithAd("custom", "");
        WebView custom = (WebView) adView(app.get());
        // The custom ad loads a bundled asset page and is only put into ad_marker once that page
        // finishes loading.
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(custom).getLastLoadedUrl());
        // the ad shows once its page has loaded
        shadowOf(custom).getWebViewClient().onPageFinished(custom, CustomAdViewFactory.CUSTOM_AD_URL);
        assertEquals(custom, ((LinearLayout) app.get().findViewById(R.id.ad_marker)).getChildAt(0));
        // a link that no installed app opens is not followed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes an unresolvable start fail, and true here means the client
        // consumed the link rather than the WebView loading it.
        assertTrue(shadowOf(custom).getWebViewClient().shouldOverrideUrlLoading(custom, "nosuchapp://ad"));
        app.pause().stop().destroy();

        app = startWithAd("adupon", "iframe");
        WebView adupon = (WebView) adView(app.get());
        // Only the ad proxy prefix of the URL is checked.
        assertTrue(shadowOf(adupon).getLastLoadedUrl(), shadowOf(adupon).getLastLoadedUrl().startsWith("http://adproxy.mobi/mproxy/f/"));
    }
}
