package com.cyvotia.app400500;

import android.content.Context;

import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.systems.AdSystem;
import com.cyvotia.app400500.systems.AnalyticsSystem;
import com.cyvotia.app400500.systems.AudioSystem;
import com.cyvotia.app400500.systems.CacheSystem;
import com.cyvotia.app400500.systems.ConfigSystem;
import com.cyvotia.app400500.systems.ConnectionSystem;
import com.cyvotia.app400500.systems.DeviceSystem;
import com.cyvotia.app400500.systems.FeedSystem;
import com.cyvotia.app400500.systems.HistorySystem;
import com.cyvotia.app400500.systems.IAppSystem;
import com.cyvotia.app400500.systems.LocationSystem;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.systems.MessageSystem;
import com.cyvotia.app400500.systems.ORMSystem;
import com.cyvotia.app400500.systems.SessionSystem;
import com.cyvotia.app400500.systems.StorageSystem;
import com.cyvotia.app400500.systems.ViewSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one instance of every app system and passes the lifecycle calls on to the systems that
 * are initialised automatically. Systems are created, started and resumed in registration order
 * and stopped, paused and destroyed in reverse order.
 */
public final class SystemManager {

    /**
     * Keys for getSystem. Only the log key is visible outside this class.
     */
    public static final String LOG_SYSTEM = "log";
    private static final String CONFIG_SYSTEM = "config";
    private static final String DEVICE_SYSTEM = "device";
    private static final String STORAGE_SYSTEM = "storage";
    private static final String ORM_SYSTEM = "orm";
    private static final String CONNECTION_SYSTEM = "connection";
    private static final String ANALYTICS_SYSTEM = "analytics";
    private static final String CACHE_SYSTEM = "cache";
    private static final String FEED_SYSTEM = "feed";
    private static final String HISTORY_SYSTEM = "history";
    private static final String VIEW_SYSTEM = "view";
    private static final String MESSAGE_SYSTEM = "message";
    private static final String AD_SYSTEM = "ad";
    private static final String SESSION_SYSTEM = "session";
    private static final String AUDIO_SYSTEM = "audio";
    private static final String LOCATION_SYSTEM = "location";

    /**
     * Step codes for dispatch. Every code from PAUSE upward runs in reverse order, so the
     * numbering of these values matters.
     */
    private static final int CREATE = 0, START = 1, RESUME = 2, PAUSE = 3, STOP = 4, DESTROY = 5;

    /**
     * Built when the class is loaded, so every system below is constructed before the first
     * getInstance call returns.
     */
    private static final SystemManager instance = new SystemManager();

    /**
     * Keeps registration order, which is the order of creation.
     */
    private final Map<String, IAppSystem> systems = new LinkedHashMap<String, IAppSystem>();

    private final LogSystem logSystem = new LogSystem();
    private final ConfigSystem configSystem = new ConfigSystem();
    private final DeviceSystem deviceSystem = new DeviceSystem();
    private final StorageSystem storageSystem = new StorageSystem();
    private final ORMSystem ormSystem = new ORMSystem();
    private final ConnectionSystem connectionSystem = new ConnectionSystem();
    private final AnalyticsSystem analyticsSystem = AnalyticsSystem.getInstance();
    private final CacheSystem cacheSystem = new CacheSystem();
    private final FeedSystem feedSystem = new FeedSystem();
    private final HistorySystem historySystem = new HistorySystem();
    private final ViewSystem viewSystem = new ViewSystem();
    private final MessageSystem messageSystem = new MessageSystem();
    private final AdSystem adSystem = new AdSystem();
    private final SessionSystem sessionSystem = new SessionSystem();
    private final AudioSystem audioSystem = new AudioSystem();
    private final LocationSystem locationSystem = new LocationSystem();

    /**
     * The application context of the first onCreate, for code that has no context of its own.
     */
    private Context context;

    /**
     * Private, so the static instance is the only one. Every system is registered here, including
     * those that are not initialised automatically; dispatch skips those.
     */
    private SystemManager() {
        // Order matters: later systems read what earlier ones set up during onCreate.
        systems.put(LOG_SYSTEM, logSystem);
        systems.put(CONFIG_SYSTEM, configSystem);
        systems.put(DEVICE_SYSTEM, deviceSystem);
        systems.put(STORAGE_SYSTEM, storageSystem);
        systems.put(ORM_SYSTEM, ormSystem);
        systems.put(CONNECTION_SYSTEM, connectionSystem);
        systems.put(ANALYTICS_SYSTEM, analyticsSystem);
        systems.put(CACHE_SYSTEM, cacheSystem);
        systems.put(FEED_SYSTEM, feedSystem);
        systems.put(HISTORY_SYSTEM, historySystem);
        systems.put(VIEW_SYSTEM, viewSystem);
        systems.put(MESSAGE_SYSTEM, messageSystem);
        systems.put(AD_SYSTEM, adSystem);
        systems.put(SESSION_SYSTEM, sessionSystem);
        systems.put(AUDIO_SYSTEM, audioSystem);
        systems.put(LOCATION_SYSTEM, locationSystem);
    }

    public static final SystemManager getInstance() {
        return instance;
    }

    /**
     * Returns the system registered under the key, or null for an unknown key.
     */
    public final IAppSystem getSystem(String key) {
        return systems.get(key);
    }

    /**
     * Creates every automatically initialised system. A system that fails is logged and skipped,
     * so the others are still created; it is retried on the next call.
     */
    public final void onCreate(Context context) {
        // Only the first non-null context is kept. The application context is held rather than the
        // caller's context, so no activity stays referenced.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        // The systems get the caller's context as passed, not the application context kept above.
        dispatch(CREATE, context);
    }

    public final void onStart(Context context) {
        dispatch(START, context);
    }

    public final void onResume(Context context) {
        dispatch(RESUME, context);
    }

    public final void onPause(Context context) {
        dispatch(PAUSE, context);
    }

    public final void onStop(Context context) {
        dispatch(STOP, context);
    }

    /**
     * Destroys in reverse order, so a system is destroyed before those it depends on (the caches
     * save to storage before the storage system lets go of its manager).
     */
    public final void onDestroy(Context context) {
        dispatch(DESTROY, context);
    }

    /**
     * Passes one lifecycle step to every automatically initialised system: create, start and
     * resume in registration order, pause, stop and destroy in reverse.
     */
    private final void dispatch(int step, Context context) {
        // A copy, so reversing it leaves the map's registration order untouched.
        List<IAppSystem> list = new ArrayList<IAppSystem>(systems.values());
        if (step >= PAUSE) {
            Collections.reverse(list);
        }
        for (IAppSystem system : list) {
            // Systems that are not initialised automatically get no lifecycle calls here.
            if (system.isAutoInit()) {
                try {
                    switch (step) {
                        case CREATE: system.onCreate(context); break;
                        case START: system.onStart(context); break;
                        case RESUME: system.onResume(context); break;
                        case PAUSE: system.onPause(context); break;
                        case STOP: system.onStop(context); break;
                        // Only DESTROY reaches this case, as dispatch is called with the six step
                        // codes alone.
                        default: system.onDestroy(context); break;
                    }
                } catch (Exception e) {
                    // One failing system must not stop the step for the rest. Its exception only
                    // goes to the error handler.
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    /**
     * The application context the systems were first created with, or null before onCreate.
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Not every system has a getter; the others are reached through getSystem with their key.
     */
    public final ConfigSystem getConfigSystem() {
        return configSystem;
    }

    public final HistorySystem getHistorySystem() {
        return historySystem;
    }

    public final ViewSystem getViewSystem() {
        return viewSystem;
    }

    public final DeviceSystem getDeviceSystem() {
        return deviceSystem;
    }

    public final AdSystem getAdSystem() {
        return adSystem;
    }

    public final ORMSystem getORMSystem() {
        return ormSystem;
    }

    public final CacheSystem getCacheSystem() {
        return cacheSystem;
    }

    public final StorageSystem getStorageSystem() {
        return storageSystem;
    }

    public final FeedSystem getFeedSystem() {
        return feedSystem;
    }

    public final ConnectionSystem getConnectionSystem() {
        return connectionSystem;
    }

    public final AnalyticsSystem getAnalyticsSystem() {
        return analyticsSystem;
    }

    public final MessageSystem getMessageSystem() {
        return messageSystem;
    }

    public final LocationSystem getLocationSystem() {
        return locationSystem;
    }
}
