package com.cyvotia.app400500.config;

import android.content.Context;

import com.cyvotia.app400500.error.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System-level settings from the properties file shipped in the app's assets. Until init has run,
 * or for a key the file does not set, every getter answers its default.
 */
public final class SystemConfig {
    /**
     * Asset holding the settings.
     */
    private static final String FILE_NAME = "system.properties";

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final SystemConfig instance = new SystemConfig();

    /**
     * Volatile and replaced whole by init, so a getter on another thread sees either the old set
     * or the new one.
     */
    private volatile Properties properties = new Properties();

    private SystemConfig() {
    }

    public static final SystemConfig getInstance() {
        return instance;
    }

    /**
     * Reads the properties file from the assets, replacing what was read before. A missing or
     * unreadable file leaves no settings, so the defaults apply.
     */
    public void init(Context context) {
        // Filled aside and published only at the end, never while loading.
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            props.load(in);
        } catch (IOException e) {
            // A failed read is reported, not thrown, and the getters fall back to their defaults.
            ErrorHandler.handleException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
        this.properties = props;
    }

    /**
     * Returns the trimmed value, or null when the key is not set.
     */
    public String getProperty(String key) {
        String value = properties.getProperty(key);
        // Trimming means " 5 " reads as 5 and " TRUE " as true. A blank value becomes "", which is
        // returned as set rather than replaced by a default.
        return value != null ? value.trim() : null;
    }

    public String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        return value != null ? value : defaultValue;
    }

    public String getStringProperty(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * Only "true" and "false" (any case) count; any other value gives the default.
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * A value that is not a whole number gives the default.
     */
    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                // Values such as "5.0", "0x10" or ones beyond int range land in the catch and give
                // the default.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                ErrorHandler.handleSimpleWarning("Bad int value for system property " + key, e);
            }
        }
        return defaultValue;
    }

    /**
     * A value that is not a whole number gives the default.
     */
    public long getLongProperty(String key, long defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                ErrorHandler.handleSimpleWarning("Bad long value for system property " + key, e);
            }
        }
        return defaultValue;
    }
}
