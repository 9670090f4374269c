/*
 * Starts MainActivity against the local host and checks what a start produces: the themed title
 * bar, the section list in order, the history pointing at the home feed, and that feed's four
 * entries shown. The systems come from the SystemManager singleton, which the activity's start
 * sets up.
 */
package com.cyvotia.app400500.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.config.Section;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void startCreatesTheSystemsAppliesTheThemeListsTheSectionsAndOpensHome() throws Exception {
        TestSupport.host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read after setup, so it holds the systems the start created.
        SystemManager systems = SystemManager.getInstance();


        TextView title = (TextView) activity.findViewById(R.id.titletext);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Cyvotia News Live", title.getText().toString());
        // The title background must be a plain ColorDrawable in opaque 0xFF1E3A5F for this cast
        // and comparison.
        assertEquals(0xFF1E3A5F, ((ColorDrawable) title.getBackground()).getColor());
        // With no header image in the theme, the image view is gone and the text title shows.
        assertEquals(View.GONE, activity.findViewById(R.id.titleimage).getVisibility());

        ListView sectionList = (ListView) activity.findViewById(R.id.section_list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < sectionList.getAdapter().getCount(); i++) {
            names.add(((Section) sectionList.getAdapter().getItem(i)).getSectionName());
        }
        // The order of the section list follows the config; index 1 (Photos) is what
        // AlbumSectionTest clicks.
        assertEquals(Arrays.asList("Top Stories", "Photos", "Sports", "Messages", "About"), names);

        // The last history entry is the first section's feed, so the start navigated to Top
        // Stories.
        assertEquals("http://127.0.0.1:8405/feeds/top.xml", systems.getHistorySystem().getLast().url);
        // the app has started when the home section's entries from the host show
        final ListView list = (ListView) activity.findViewById(R.id.feedview);
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }
}
