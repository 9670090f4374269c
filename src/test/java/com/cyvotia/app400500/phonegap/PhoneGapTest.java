/*
 * Follows the About section from MainActivity's drawer (position 4) into PhoneGapActivity, and
 * checks that its WebView loads an asset page in a folder named by the MD5 hash of the section
 * name. It then builds PhoneGapTabActivity for the same section and checks its title, the intent
 * of its single tab and its section list. Picking position 2 must finish the tab screen with 2 as
 * the result code.
 */
package com.cyvotia.app400500.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.util.HashUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PhoneGapTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void htmlSectionOpensItsPageAndTheTabScreenReturnsThePickedSection() throws Exception {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 4, 4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneGapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("About", intent.getStringExtra("section"));

        PhoneGapActivity page = Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get();
        // The folder name is HashUtils.getMd5Hash of the section name, so a renamed section needs
        // a matching asset folder.
        String path = "www/" + HashUtils.getMd5Hash("About") + "/index.html";
        // The WebView is taken as the first child of the content view.
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/" + path, shadowOf(view).getLastLoadedUrl());
        // Opening the asset makes the test fail with an IOException if the page is not packaged.
        page.getAssets().open(path).close();

        PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class,
            new Intent().putExtra("section", "About")).setup().get();
        assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());
        // the one tab hosts the group, which hosts the page above (Robolectric cannot run a LocalActivityManager)
        Intent tab = Shadows.shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        // Only the tab's intent is read, so the group activity itself is never started here.
        assertEquals(PhoneGapActivityGroup.class.getName(), tab.getComponent().getClassName());
        assertEquals("About", tab.getStringExtra("section"));
        ListView sections = (ListView) tabs.findViewById(R.id.section_list);
        // The tab screen's list holds five sections.
        assertEquals(5, sections.getAdapter().getCount());
        sections.performItemClick(null, 2, 2);
        // The picked position becomes the result code, and the screen finishes.
        assertEquals(2, shadowOf(tabs).getResultCode());
        assertTrue(tabs.isFinishing());
    }
}
