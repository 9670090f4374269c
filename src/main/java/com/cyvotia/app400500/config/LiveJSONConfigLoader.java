package com.cyvotia.app400500.config;

import android.content.Context;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the app config that the app's host serves for this build, at
 * host + "/config/" + buildID + "/" + fileName, and keeps the last good download as a local copy
 * in the app's files directory ("live_" + fileName).
 *
 * A local copy younger than a positive max life is used without downloading. Otherwise the config
 * is downloaded; when the download fails or does not parse, the local copy is used, and without a
 * usable local copy the bundled asset of the same name.
 */
public class LiveJSONConfigLoader extends AssetJSONConfigLoader {

    private final String host;
    private final String buildID;
    private IDownloader downloader;
    /**
     * Negative until set, so by default every load downloads first.
     */
    private long maxLifeMinutes = -1;
    private File localCopy;

    public LiveJSONConfigLoader(String fileName, String host, String buildID) {
        super(fileName);
        this.host = host;
        this.buildID = buildID;
    }

    /**
     * Must run before loadConfig, since the local copy's file is only known from here on.
     */
    public void init(Context context) {
        this.localCopy = new File(context.getFilesDir(), "live_" + fileName);
    }

    public void setDownloader(IDownloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Zero or less: the config is downloaded on every load.
     */
    public void setMaxLifeMinutes(long maxLifeMinutes) {
        this.maxLifeMinutes = maxLifeMinutes;
    }

    @Override
    public AppConfig loadConfig(Context context) throws Exception {
        AppConfig config;
        if (maxLifeMinutes > 0 && localCopy.exists()
                && System.currentTimeMillis() - localCopy.lastModified() < maxLifeMinutes * 60 * 1000) {
            config = loadLocalCopy(context);
            // A fresh copy that fails to parse falls through to a download.
            if (config != null) {
                LogSystem.getLogger().info("Using local copy of live config, younger than " + maxLifeMinutes + " minutes");
                return config;
            }
        }

        config = download(context);
        if (config != null) {
            return config;
        }

        // Age no longer matters here: a stale copy still comes before the bundled asset.
        config = loadLocalCopy(context);
        if (config != null) {
            LogSystem.getLogger().info("Using local copy of live config");
            return config;
        }

        LogSystem.getLogger().info("Using bundled config " + fileName);
        return super.loadConfig(context);
    }

    /**
     * Downloads and parses the live config and keeps it as the local copy; null on any failure.
     */
    private AppConfig download(Context context) {
        String url = host + "/config/" + buildID + "/" + fileName;
        try {
            LogSystem.getLogger().info("Downloading live config from [" + url + "]");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Without a downloader set, this call throws and the catch below sends loadConfig on
            // to its fallbacks.
            int result = downloader.get(url, out, null);
            // Only the bits under Result.MASK decide success.
            if ((result & Result.MASK) != Result.SUCCESS) {
                LogSystem.getLogger().warn("Live config download failed with result [" + Result.decode(result) + "]");
                return null;
            }
            byte[] data = out.toByteArray();
            // Parsed before saving, so a body that does not parse never replaces the last good
            // copy.
            AppConfig config = parse(context, new ByteArrayInputStream(data));
            saveLocalCopy(data);
            return config;
        } catch (Exception e) {
            LogSystem.getLogger().warn("Failed to load live config from [" + url + "]", e);
            return null;
        }
    }

    private AppConfig loadLocalCopy(Context context) {
        if (!localCopy.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(localCopy);
            return parse(context, in);
        } catch (Exception e) {
            LogSystem.getLogger().warn("Failed to read local copy of live config", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogSystem.getLogger().warn("Failed to close local copy of live config", e);
                }
            }
        }
    }

    private void saveLocalCopy(byte[] data) {
        try {
            // Replaces the previous copy. A failure here is only logged, and the parsed config is
            // still returned.
            OutputStream out = new FileOutputStream(localCopy);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogSystem.getLogger().warn("Failed to keep local copy of live config", e);
        }
    }
}
