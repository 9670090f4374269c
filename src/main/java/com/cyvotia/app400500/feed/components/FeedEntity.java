/*
 * ORMLite join row linking one Feed to one Entity through the foreign columns feed_id and
 * entity_id, so a feed can have many entities and an entity can belong to many feeds.
 */
package com.cyvotia.app400500.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {
    
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "feed_id", foreign = true)
    private Feed feed;
    
    @DatabaseField(columnName = "entity_id", foreign = true)
    private Entity entity;
    
    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public FeedEntity() { }

    public FeedEntity(final Feed feed, final Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }
    
    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(Entity entity) {
        this.entity = entity;
    }
    
    public final Integer getId() {
        return id;
    }
    
    public final void setId(Integer id) {
        this.id = id;
    }

}
