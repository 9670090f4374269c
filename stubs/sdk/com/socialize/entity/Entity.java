// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: a thing users can share or comment on, named by its key.
package com.socialize.entity;

/**
 * A shareable thing: a key (e.g. a URL), a display name and free metadata text.
 */
public class Entity {

    private String key;
    private String displayName;
    private String metaData;

    public static Entity newInstance(String key, String name) {
        Entity entity = new Entity();
        entity.key = key;
        entity.displayName = name;
        return entity;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
