/*
 * Opens the Photos section from MainActivity against the local host, waits for its four-image
 * grid, and taps the first cell to open AlbumImageActivity. That screen's flipper shows the image
 * with its caption, or, for a URL the host does not serve, a separate error child.
 */
package com.cyvotia.app400500.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.AlbumImageActivity;
import com.cyvotia.app400500.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "Photos" album section, its grid and the full image screen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSectionTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    @Test
    public void gridOpensTheFullImageAndAMissingImageShowsTheErrorChild() throws Exception {
        TestSupport.host();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Row 1 of the section list is Photos.
        sections.performItemClick(null, 1, 1);
        final GridView grid = (GridView) main.findViewById(R.id.albumview);
        // The grid fills asynchronously from the host, so the test polls for it to show its four
        // images.
        TestSupport.waitFor(() -> grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Waits until the fourth thumbnail has its drawable, so the images have loaded before the
        // click.
        TestSupport.waitFor(() -> ((ImageView) grid.getAdapter().getView(3, null, grid)).getDrawable() != null);

        grid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so it is replayed to build the image screen.
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        // Child 1 of the flipper is the shown image, reached once the download completes.
        TestSupport.waitFor(() -> flipper.getDisplayedChild() == 1);
        assertNotNull(((ImageView) image.findViewById(R.id.album_image)).getDrawable());
        assertEquals("Sunrise over the harbour", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());

        // The same intent with a URL the host does not serve sends the new screen to child 2, the
        // error child.
        intent.putExtra("url", "http://127.0.0.1:8405/images/none.png");
        AlbumImageActivity missing = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        final ViewFlipper missingFlipper = (ViewFlipper) missing.findViewById(R.id.album_content_flipper);
        TestSupport.waitFor(() -> missingFlipper.getDisplayedChild() == 2);
    }
}
