/*
 * Starts the app with the host up until the first row's thumbnail shows, closes it, and checks
 * that the image.cache file in app storage is not empty. It then starts again with the host down.
 * The second start must show the first thumbnail again, and the cache entry for its URL must
 * report an earlier load from the provider.
 */
package com.cyvotia.app400500.image;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.TestSupport;
import com.cyvotia.app400500.activity.MainActivity;
import com.cyvotia.app400500.feed.components.Entity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The image cache is saved on destroy and restored at the next start. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheRestartTest {

    @After
    public void tearDown() {
        TestSupport.stopHost();
    }

    private static ListView start(ActivityController<MainActivity> controller) throws Exception {
        final ListView list = (ListView) controller.setup().get().findViewById(R.id.feedview);
        TestSupport.waitFor(() -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // A fresh row is built on each poll, so the wait ends only when binding finds the
        // thumbnail ready.
        TestSupport.waitFor(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon)).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void imagesOnDiskShowAfterARestartWithoutTheHost() throws Exception {
        TestSupport.host();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class);
        ListView list = start(first);
        String thumb = ((Entity) list.getAdapter().getItem(0)).getThumbnailUrl();
        File store = new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(first.get()), "image.cache");
        // The cache file's size is checked only after destroy, when the cache has been saved.
        first.pause().stop().destroy();
        assertTrue(store.length() > 0);

        TestSupport.stopHost();
        // This start waits for the thumbnail with no host to serve it, so the image has to come
        // from what was stored.
        start(Robolectric.buildActivity(MainActivity.class));
        // restored from "image.cache": a ref made afresh would not know of the earlier download
        assertTrue(SystemManager.getInstance().getCacheSystem().getImageCache().get(thumb).getLastTimeLoadedFromProvider() > 0);
    }
}
