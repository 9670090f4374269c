package com.cyvotia.app400500.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.util.JSONUtils;
import com.cyvotia.app400500.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the app config from a JSON file in the app's assets.
 *
 * Format: one object with flat keys named after AppConfig's getters (appID, buildID, appName,
 * version, user, cyvotiaHost, allowUntrustedSslCertificates, homeSection, adType, adTag,
 * adUponDisplayType, socializeEnabled, socializeConsumerKey, socializeConsumerSecret,
 * facebookAppId, urbanAirshipKey), a "theme" object named after Theme's setters, and a
 * "sections" array of {name, type, url, icon} in display order. homeSection names a section;
 * when it names none, the first section is home.
 */
public class AssetJSONConfigLoader {

    protected final String fileName;

    public AssetJSONConfigLoader(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Parses the bundled asset; a missing or broken asset is an error.
     */
    public AppConfig loadConfig(Context context) throws Exception {
        // A missing asset throws IOException here, which loadConfig passes on.
        InputStream in = context.getAssets().open(fileName);
        try {
            return parse(context, in);
        } finally {
            try {
                // A failed close is only logged, so it neither hides the parsed config nor
                // replaces an exception from parse.
                in.close();
            } catch (IOException e) {
                LogSystem.getLogger().warn("Failed to close asset " + fileName, e);
            }
        }
    }

    /**
     * Reads one config in this loader's JSON format from the stream.
     */
    protected AppConfig parse(Context context, InputStream in) throws Exception {
        JSONObject json = JSONUtils.read(in);
        AppConfig config = new AppConfig();

        // A missing or non-numeric appID gives 0.
        config.setAppID(json.optInt("appID", 0));
        config.setBuildID(JSONUtils.getStringValue(json, "buildID"));
        config.setAppName(JSONUtils.getStringValue(json, "appName"));
        config.setVersion(JSONUtils.getStringValue(json, "version"));
        config.setUser(JSONUtils.getStringValue(json, "user"));
        config.setCyvotiaHost(JSONUtils.getStringValue(json, "cyvotiaHost"));
        config.setAllowUntrustedSslCertificates(JSONUtils.getBooleanValue(json, "allowUntrustedSslCertificates"));
        config.setAdType(JSONUtils.getStringValue(json, "adType"));
        config.setAdTag(JSONUtils.getStringValue(json, "adTag"));
        config.setAdUponDisplayType(JSONUtils.getStringValue(json, "adUponDisplayType"));
        config.setSocializeEnabled(JSONUtils.getBooleanValue(json, "socializeEnabled"));
        config.setSocializeConsumerKey(JSONUtils.getStringValue(json, "socializeConsumerKey"));
        config.setSocializeConsumerSecret(JSONUtils.getStringValue(json, "socializeConsumerSecret"));
        config.setFacebookAppId(JSONUtils.getStringValue(json, "facebookAppId"));
        config.setUrbanAirshipKey(JSONUtils.getStringValue(json, "urbanAirshipKey"));
        // Read from the device at load time, not from the file.
        config.setDeviceID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        JSONObject theme = json.optJSONObject("theme");
        if (theme != null) {
            // Without a theme object the config keeps its default Theme.
            config.setTheme(parseTheme(theme));
        }

        JSONArray sections = json.optJSONArray("sections");
        if (sections != null) {
            for (int i = 0; i < sections.length(); i++) {
                // An element that is not an object throws JSONException and fails the whole load.
                JSONObject section = sections.getJSONObject(i);
                String icon = JSONUtils.getStringValue(section, "icon");
                config.addSection(new Section(
                        JSONUtils.getStringValue(section, "name"),
                        JSONUtils.getStringValue(section, "type"),
                        JSONUtils.getStringValue(section, "url"),
                        StringUtils.isEmpty(icon) ? null : icon));
            }
        }

        String homeName = JSONUtils.getStringValue(json, "homeSection");
        Section home = null;
        // Home is the first section whose name equals homeSection. When none matches, the first
        // section is home; with no sections, home is null.
        for (Section section : config.getSections().values()) {
            if (home == null) {
                home = section;
            }
            if (section.getSectionName().equals(homeName)) {
                home = section;
                break;
            }
        }
        config.setHomeSection(home);

        return config;
    }

    /**
     * Colours are Color.parseColor strings ("#RRGGBB" or "#AARRGGBB"); absent keys keep the
     * Theme's defaults.
     */
    private Theme parseTheme(JSONObject json) throws JSONException {
        Theme theme = new Theme();
        theme.setHasHeader(JSONUtils.getBooleanValue(json, "hasHeader"));
        theme.setHeaderImageUrl(JSONUtils.getStringValue(json, "headerImageUrl"));
        // Each colour defaults to the value a new Theme has.
        theme.setHeaderBGColor(getColor(json, "headerBGColor", theme.getHeaderBGColor()));
        theme.setSectionHeaderBGColor(getColor(json, "sectionHeaderBGColor", theme.getSectionHeaderBGColor()));
        theme.setHeaderTitleColor(getColor(json, "headerTitleColor", theme.getHeaderTitleColor()));
        theme.setDescriptionColor(getColor(json, "descriptionColor", theme.getDescriptionColor()));
        theme.setDescriptionTitleColor(getColor(json, "descriptionTitleColor", theme.getDescriptionTitleColor()));
        // Set only when non-empty, so the default stays otherwise. The string is stored as given,
        // not parsed.
        if (!StringUtils.isEmpty(JSONUtils.getStringValue(json, "descriptionTitleColorHTMLRGB"))) {
            theme.setDescriptionTitleColorHTMLRGB(json.getString("descriptionTitleColorHTMLRGB"));
        }
        return theme;
    }

    private int getColor(JSONObject json, String name, int defaultColor) throws JSONException {
        String value = JSONUtils.getStringValue(json, name);
        // Trimmed, so " #FF0000 " parses. "#FF0000" gives 0xFFFF0000, with alpha filled in, and a
        // malformed value such as "#12345" throws IllegalArgumentException.
        return StringUtils.isEmpty(value) ? defaultColor : Color.parseColor(value.trim());
    }
}
