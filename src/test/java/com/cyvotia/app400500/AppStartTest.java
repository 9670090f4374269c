package com.cyvotia.app400500;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.feed.components.Entity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void startShowsTheHomeSectionFromTheHost() throws Exception {
        TestSupport.host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.feedview);

        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 4);

        assertEquals("Harbour bridge reopens after repairs", ((Entity) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Top Stories", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
    }
}
