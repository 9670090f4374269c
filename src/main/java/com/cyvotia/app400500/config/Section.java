package com.cyvotia.app400500.config;

/**
 * One section of the app as the app config lists it.
 */
public class Section {
    /**
     * All fields are set once by the constructor, so a Section does not change after creation.
     */
    private final String sectionName;
    /**
     * "rss", "album", "message" or "html"; ViewSystem picks the view by it.
     */
    private final String sectionType;
    private final String url;
    /**
     * File name under assets/tabbar_images/, or null for a section without an icon.
     */
    private final String iconPath;

    /**
     * Values are stored as given; iconPath may be null.
     */
    public Section(String sectionName, String sectionType, String url, String iconPath) {
        this.sectionName = sectionName;
        this.sectionType = sectionType;
        this.url = url;
        this.iconPath = iconPath;
    }

    public final String getSectionName() {
        return sectionName;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final String getUrl() {
        return url;
    }

    public final String getIconPath() {
        return iconPath;
    }
}
