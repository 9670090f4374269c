/*
 * ORMLite-mapped feed record whose annotated fields are stored as columns, plus two in-memory
 * collections, entries and idMap, that have no @DatabaseField and so are not stored. addItem
 * appends an item to entries and, if it has a url, indexes it in idMap for findByUrl. setEntries
 * replaces the list without touching idMap, so findByUrl only finds items added through addItem.
 * get returns null rather than throwing when the list is missing or the index is past its end.
 */
package com.cyvotia.app400500.feed.components;

import com.cyvotia.app400500.orm.IEntity;
import com.cyvotia.app400500.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

    /**
     * Database key generated by ORMLite; getIdentifier returns url instead of this.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    
    @DatabaseField
    private String feedId;
    
    @DatabaseField
    private String url;
    
    @DatabaseField
    private String baseUrl;
    
    @DatabaseField(canBeNull = false)
    private int status = 0;

    @DatabaseField
    private Date lastUpdated;

    @DatabaseField
    private Date publicationDate;

    @DatabaseField
    private String title;

    private List<Entity> entries;
    
    /**
     * Sorted map from entity url to entity, created on the first addItem with a non-empty url.
     */
    private Map<String, Entity> idMap;
    
    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(final List<Entity> entries) {
        this.entries = entries;
    }

    @Override
    public String getIdentifier() {
        return url;
    }
    
    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final Date getPublicationDate() {
        return publicationDate;
    }

    public final void setPublicationDate(final Date publicationDate) {
        this.publicationDate = publicationDate;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String uri) {
        this.url = uri;
    }

    public final Integer getId() {
        return id;
    }
    
    public final void setId(final Integer id) {
        this.id = id;
    }

    public final String getFeedId() {
        return feedId;
    }
    
    public final void setFeedId(final String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }
    
    public final void setStatus(final int status) {
        this.status = status;
    }
    
    public final String getBaseUrl() {
        return baseUrl;
    }

    public final void setBaseUrl(final String link) {
        this.baseUrl = link;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(final Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
    
    public final Entity get(final int index) {
        // With three entries, index 2 returns the third and index 3 returns null.
        return  entries != null && entries.size() > index ? entries.get(index) : null; 
    }
    
    public final Entity findByUrl(final String id) {
        return idMap != null ? idMap.get(id) : null;
    }
    
    /**
     * Synchronized on the Feed so concurrent adds share one lazily created list and map. Items
     * with an empty url go in the list but are not indexed.
     */
    public synchronized void addItem(final Entity rssItem) {
        if(entries == null) {
            entries = new LinkedList<Entity>();
        }
        entries.add(rssItem);
        
        if(! StringUtils.isEmpty(rssItem.getUrl())) {
            if(idMap == null) {
                idMap = new TreeMap<String, Entity>();
            }
            
            // A second item with the same url replaces the first in the map, while the list keeps
            // both.
            idMap.put(rssItem.getUrl(), rssItem);
        }
    }
    
    
}
