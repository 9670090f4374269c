package com.cyvotia.app400500.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own settings as its config.json gives them: identity, host, ads, social and push
 * keys, theme and sections. Filled by the JSON config loaders.
 */
public class AppConfig {
    /**
     * Left at 0 when the config has no numeric appID.
     */
    private int appID;
    /**
     * A new AppConfig has empty strings in these fields, not null.
     */
    private String buildID = "";
    private String appName = "";
    private String version = "";
    private String user = "";
    private String cyvotiaHost = "";
    /**
     * No default; null until a loader sets it.
     */
    private String deviceID;
    private boolean allowUntrustedSslCertificates = false;
    private String adType = "";
    private String adTag = "";
    private String adUponDisplayType = "";
    private boolean socializeEnabled = false;
    private String socializeConsumerKey = "";
    private String socializeConsumerSecret = "";
    private String facebookAppId = "";
    private String urbanAirshipKey = "";
    /**
     * A default Theme, replaced when the config has a theme object.
     */
    private Theme theme = new Theme();
    /**
     * Keyed by section URL; iterates in the order the config lists the sections.
     */
    private final Map<String, Section> sections = new LinkedHashMap<String, Section>();
    private Section homeSection;

    public final int getAppID() {
        return appID;
    }

    /**
     * The setters are package-private, so only code in the config package, such as the loaders,
     * fills a config. Everyone else only reads.
     */
    final void setAppID(int appID) {
        this.appID = appID;
    }

    public final String getBuildID() {
        return buildID;
    }

    final void setBuildID(String buildID) {
        this.buildID = buildID;
    }

    public final String getAppName() {
        return appName;
    }

    final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getVersion() {
        return version;
    }

    final void setVersion(String version) {
        this.version = version;
    }

    public final String getUser() {
        return user;
    }

    final void setUser(String user) {
        this.user = user;
    }

    public final String getCyvotiaHost() {
        return cyvotiaHost;
    }

    final void setCyvotiaHost(String cyvotiaHost) {
        this.cyvotiaHost = cyvotiaHost;
    }

    /**
     * The device's ANDROID_ID, as read when the config was loaded; may be null.
     */
    public final String getDeviceID() {
        return deviceID;
    }

    final void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public final boolean getAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    final void setAllowUntrustedSslCertificates(boolean allowUntrustedSslCertificates) {
        this.allowUntrustedSslCertificates = allowUntrustedSslCertificates;
    }

    /**
     * Empty when the app shows no ads; otherwise a key of AdSystem's factories.
     */
    public final String getAdType() {
        return adType;
    }

    final void setAdType(String adType) {
        this.adType = adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    final void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public final String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    final void setAdUponDisplayType(String adUponDisplayType) {
        this.adUponDisplayType = adUponDisplayType;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    final void setSocializeEnabled(boolean socializeEnabled) {
        this.socializeEnabled = socializeEnabled;
    }

    public final String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    final void setSocializeConsumerKey(String socializeConsumerKey) {
        this.socializeConsumerKey = socializeConsumerKey;
    }

    public final String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    final void setSocializeConsumerSecret(String socializeConsumerSecret) {
        this.socializeConsumerSecret = socializeConsumerSecret;
    }

    public final String getFacebookAppId() {
        return facebookAppId;
    }

    final void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    final void setUrbanAirshipKey(String urbanAirshipKey) {
        this.urbanAirshipKey = urbanAirshipKey;
    }

    public final Theme getTheme() {
        return theme;
    }

    final void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * The sections keyed by URL, in the config's order; read only.
     */
    public final Map<String, Section> getSections() {
        // A read-only view made on each call; it reflects sections added later.
        return Collections.unmodifiableMap(sections);
    }

    /**
     * Adds a section after those already added; a later section with the same URL replaces the
     * earlier one in its place.
     */
    final void addSection(Section section) {
        sections.put(section.getUrl(), section);
    }

    /**
     * The section shown at start; null only when the config lists no sections.
     */
    public final Section getHomeSection() {
        return homeSection;
    }

    final void setHomeSection(Section homeSection) {
        this.homeSection = homeSection;
    }
}
