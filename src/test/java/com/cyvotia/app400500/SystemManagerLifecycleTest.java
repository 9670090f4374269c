package com.cyvotia.app400500;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemManagerLifecycleTest {

    @Test
    public void systemsAreCreatedInOrderRetriedWhenTheyFailAndDestroyedInReverse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The manager is a process-wide singleton, and the steps below assume it has not been
        // created yet in this run.
        SystemManager systems = SystemManager.getInstance();
        assertNotNull(LogSystem.getLogger());

        // not an activity: the view system fails and the others are still created, each after
        // what it reads (the caches and message handlers read the config and the display)
        systems.onCreate(app);
        // A plain application context has no view to flip, so the view system stays unset while
        // the others are still created.
        assertNull(systems.getViewSystem().getFlipper());
        AppConfig config = systems.getConfigSystem().getAppConfig();
        assertNotNull(config);
        assertNotNull(systems.getCacheSystem().getImageCache());
        Message refresh = new Message();
        refresh.what = 10004;
        assertTrue(systems.getMessageSystem().handleMessage(null, refresh));
        assertNull(systems.getORMSystem().getHelper());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setContentView(R.layout.main);
        // A second onCreate with an activity retries the failed view system and keeps the config
        // that was already built.
        systems.onCreate(activity);
        assertNotNull(systems.getViewSystem().getFlipper());
        assertSame(config, systems.getConfigSystem().getAppConfig());

        // the image cache is saved to storage before the storage system lets go of its manager
        File saved = new File(systems.getStorageSystem().getManager().getAppStoragePath(app), "image.cache");
        // The file must be absent first, so that its presence afterwards shows onDestroy wrote it.
        // Its path is taken now because the storage manager is null after onDestroy.
        assertFalse(saved.exists());
        systems.onDestroy(app);
        assertTrue(saved.exists());
        // onDestroy releases the config and then the storage manager.
        assertNull(systems.getConfigSystem().getAppConfig());
        assertNull(systems.getStorageSystem().getManager());
    }
}
