/*
 * Loads the system config and the app config at creation. The app config is first read from the
 * bundled config.json asset. When config.live.enabled is on, which is the default, the asset's
 * host and build id are used to fetch a live config.json through a fallback downloader, and that
 * result replaces the asset copy. Destruction drops both configs, so the getters return null until
 * the next creation.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.config.AssetJSONConfigLoader;
import com.cyvotia.app400500.config.LiveJSONConfigLoader;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.net.FallbackDownloader;
import com.cyvotia.app400500.net.HttpClientDownloader;
import com.cyvotia.app400500.net.URLDownloader;

public class ConfigSystem extends BaseSystem {
    private AppConfig appConfig;
    private SystemConfig sysConfig;
    private FallbackDownloader downloader;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        // Skips reloading when both configs are already loaded; doOnDestroy nulls them, so the
        // next creation loads them afresh.
        if (this.appConfig == null || this.sysConfig == null) {
            this.sysConfig = SystemConfig.getInstance();
            this.sysConfig.init(context);
            AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader("config.json");
            this.appConfig = localLoader.loadConfig(context);
            if (this.sysConfig.getBooleanProperty("config.live.enabled", true)) {

                String host = this.appConfig.getCyvotiaHost();
                String buildID = this.appConfig.getBuildID();
                LiveJSONConfigLoader loader = new LiveJSONConfigLoader("config.json", host, buildID);
                loader.init(context);
                this.downloader = new FallbackDownloader(new HttpClientDownloader(context), new URLDownloader(context));
                this.downloader.init(context);
                loader.setDownloader(this.downloader);
                // When config.max.life is unset, the default of -1 is passed.
                loader.setMaxLifeMinutes(this.sysConfig.getLongProperty("config.max.life", -1));
                this.appConfig = loader.loadConfig(context);
            }
        }
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        this.sysConfig = null;
        this.appConfig = null;
        if (this.downloader != null) {
            this.downloader.destroy(context);
        }
    }

    public final AppConfig getAppConfig() {
        return this.appConfig;
    }

    public final SystemConfig getSysConfig() {
        return this.sysConfig;
    }
}
