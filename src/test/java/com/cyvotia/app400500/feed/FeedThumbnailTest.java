package com.cyvotia.app400500.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.image.cache.ImageCache;
import com.cyvotia.app400500.util.ImageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Feed rows and their thumbnails, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedThumbnailTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    /**
     * getView with a null convertView builds a fresh row on each call, so each call makes the
     * adapter bind the entry again instead of reading a row on screen.
     */
    private static ImageView icon(ListView list, int i) {
        return (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.entryIcon);
    }

    @Test
    public void rowsShowThumbnailsRefreshAfterTheScrollAndHideSmallImages() throws Exception {
        TestSupport.host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.feedview);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // the row on screen shows its thumbnail once it has loaded: the list refreshes itself (10004)
        TestSupport.waitFor(() -> {
            // Each poll lets the main looper run 20 ms of posted work, so queued loads and the
            // list refresh can happen between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View row = list.getChildAt(0);
            return row != null && row.findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE;
        });
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.entryIcon)).getDrawable());

        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        // A one-element array acts as a counter the anonymous observer can change, since captured
        // locals must be effectively final.
        final int[] changes = { 0 };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        activity.getMessageHandler().sendEmptyMessage(10004);
        TestSupport.settle(200);
        // After 200 ms of settling, no change has reached the observer while the touch scroll is
        // on.
        assertEquals(0, changes[0]);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Going idle delivers exactly one change, for the refresh held back during the scroll.
        assertEquals(1, changes[0]);
        activity.getMessageHandler().sendEmptyMessage(10004);
        TestSupport.waitFor(() -> changes[0] >= 2);

        // width + height: 90 is under the rule, 100 is not
        final ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
        int[][] sizes = { { 40, 50 }, { 60, 40 } };
        List<Entity> entries = new ArrayList<Entity>();
        for (int[] size : sizes) {
            String url = "http://127.0.0.1:8405/local/" + size[0] + "x" + size[1] + ".png";
            // The PNG is written to the file of this URL's cache entry, so the image is there
            // before the rows ask for it.
            try (FileOutputStream out = new FileOutputStream(cache.get(url).getFile(activity))) {
                Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Entity entry = new Entity();
            entry.setThumbnailUrl(url);
            entries.add(entry);
        }
        ((FeedAdapter) list.getAdapter()).setEntries(entries);
        // Building the two rows starts their thumbnail loads; the wait below polls the cache until
        // both bitmaps are present.
        icon(list, 0);
        icon(list, 1);
        TestSupport.waitFor(() -> cache.get(entries.get(0).getThumbnailUrl()).getThumbnail() != null
                && cache.get(entries.get(1).getThumbnailUrl()).getThumbnail() != null);
        // Row 0 holds the 40 by 50 image and row 1 the 60 by 40 one, in the order of the entries
        // list.
        assertEquals(View.GONE, icon(list, 0).getVisibility());
        assertEquals(View.VISIBLE, icon(list, 1).getVisibility());

        // a recycled thumbnail is not shown, and is loaded again
        cache.get(entries.get(1).getThumbnailUrl()).getThumbnail().recycle();
        assertEquals(View.GONE, icon(list, 1).getVisibility());
        TestSupport.waitFor(() -> icon(list, 1).getVisibility() == View.VISIBLE);
    }

    /** A thumbnail fits its box and keeps the image's shape, also in a box of another shape. */
    @Test
    public void thumbnailsKeepTheImageShape() {
        // A 200 by 100 image goes into a 50 by 10 box, a 5 to 1 shape, and the thumbnail must
        // still be twice as wide as high; the second case swaps both.
        Bitmap thumb = ImageUtils.getAsThumbnail(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 10);
        assertEquals(2 * thumb.getHeight(), thumb.getWidth());
        thumb = ImageUtils.getAsThumbnail(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 10, 50);
        assertEquals(2 * thumb.getWidth(), thumb.getHeight());
    }
}
