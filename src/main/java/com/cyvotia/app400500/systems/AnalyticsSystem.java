/*
 * Connects crash reporting and session analytics to properties in the system config. Creation
 * reads the Flurry id and initialises Crittercism with app metadata. onStart opens a Flurry
 * session, logs a SESSION event and marks the session valid, and onStop ends it. Errors are
 * reported only while analytics is enabled and a session is open. One shared instance is exposed
 * through getInstance.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {
    private static final AnalyticsSystem instance = new AnalyticsSystem();
    private String flurryId = null;
    /**
     * Set by onStart and cleared by onStop; it guards reportError and onEndSession so that neither
     * runs outside a started session.
     */
    private boolean validSession = false;

    public static final AnalyticsSystem getInstance() {
        return instance;
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        getFlurryId();
        initCrittercism(context);
        return true;
    }

    protected void initCrittercism(Context context) {
        String id = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
        String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
        String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

        Crittercism.init(context.getApplicationContext(), id, key, secret, new boolean[0]);

        try {
            AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

            int appId = appConfig.getAppID();
            // Metadata is attached only for a positive app id, and any failure building or sending
            // it goes to the error handler instead of failing creation.
            if (appId > 0) {
                JSONObject data = new JSONObject();
                data.put("APP_ID", String.valueOf(appId));
                data.put("BUILD_ID", appConfig.getBuildID());
                data.put("USER_ID", appConfig.getUser());
                data.put("Display name", appConfig.getAppName());
                data.put("Revision", appConfig.getVersion());

                Crittercism.setMetadata(data);
            }
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
    }

    public final void reportError(Throwable error) {
        if (this.isEnabled() && this.validSession) {
            // Uses the message as the error name and falls back to the class's simple name when
            // the message is null; the stack trace text is built with a limit of 255.
            String name = error.getMessage();
            if (name == null) {
                name = error.getClass().getSimpleName();
            }
            FlurryAgent.onError(name, ErrorUtils.stackTraceToString(error, 255), error.getClass().getSimpleName());
        }
    }

    public void recordAppSession() {
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        int appID = appConfig.getAppID();
        if (appID > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("APP_ID", String.valueOf(appID));
            params.put("BUILD_ID", appConfig.getBuildID());
            params.put("USER_ID", appConfig.getUser());
            params.put("Display name", appConfig.getAppName());
            params.put("Revision", appConfig.getVersion());
            FlurryAgent.logEvent("SESSION", params);
        }
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);
        if (this.isEnabled()) {
            LogSystem.getLogger().info("Flurry start session");
            // Flurry continues, rather than restarts, a session resumed within 10000 ms (10 s) of
            // the last end.
            FlurryAgent.setContinueSessionMillis(10000);
            FlurryAgent.onStartSession(context, this.getFlurryId());
            this.recordAppSession();
            this.validSession = true;
        }
    }

    @Override
    public void onStop(Context context) throws Exception {
        super.onStop(context);
        if (this.isEnabled() && this.validSession) {
            LogSystem.getLogger().info("Flurry end session");
            FlurryAgent.onEndSession(context);
            this.validSession = false;
        }
    }

    private final String getFlurryId() {
        // Read lazily once from the flurry.id property and then cached.
        if (this.flurryId == null) {
            this.flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
        }
        return this.flurryId;
    }

    private final boolean isEnabled() {
        SystemConfig systemConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
        // Analytics counts as disabled while there is no system config, as before ConfigSystem is
        // created; otherwise flurry.enabled defaults to true.
        return systemConfig != null ? systemConfig.getBooleanProperty("flurry.enabled", true) : false;
    }
}
