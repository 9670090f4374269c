package com.cyvotia.app400500.feed.components;

import com.cyvotia.app400500.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One feed item, keyed by its url, so the same item from two feeds maps to one row.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {

	@DatabaseField
	private String authorName;

	/**
	 * Primary key; getIdentifier returns it, and saving two items with the same url targets the
	 * same row.
	 */
	@DatabaseField(id = true)
	private String url = null;

	@DatabaseField
	private String link = null;

	@DatabaseField
	private String title = null;

	@DatabaseField
	private String content = null;
	
	@DatabaseField
	private String summary = null;

	@DatabaseField
	private String thumbnailUrl = null;

	@DatabaseField
	private String imageUrl = null;

	@DatabaseField
	private String category = null;

	@DatabaseField
	private Date pubdate = null;

	@DatabaseField
	private String playableAudioUrl = null;
	
    @DatabaseField
    private String playableVideoUrl = null;

    @DatabaseField
    private String playableMediaType = null;
	
	/*
	 * LAT & LONG, stored as strings.
	 */
	@DatabaseField
	private String geoPointLat = null;

	@DatabaseField
	private String geoPointLong = null;

	/**
	 * Stored as not null and defaults to zero for new items.
	 */
	@DatabaseField(canBeNull = false)
	private int status = 0;

	@DatabaseField
	private Date dateModified;

	@DatabaseField
	private Date dateCreated;
	
	@Override
	public String getIdentifier() {
		return url;
	}

	/**
	 * @return the title
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public final void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public final String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public final void setContent(final String content) {
		this.content = content;
	}

    /**
     * @return the summary
     */
    public final String getSummary() {
        return summary;
    }

    /**
     * @param summary
     *            the summary to set
     */
    public final void setSummary(final String summary) {
        this.summary = summary;
    }

	/**
	 * @return the thumbnail
	 */
	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * @param thumbnail
	 *            the thumbnail to set
	 */
	public final void setThumbnailUrl(final String thumbnail) {
		thumbnailUrl = thumbnail;
	}

	/**
	 * @return the image
	 */
	public final String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param image
	 *            the image to set
	 */
	public final void setImageUrl(final String image) {
		imageUrl = image;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Sets the key field url, not the link field; use setLink for the item's link.
	 */
	public final void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * @return the category
	 */
	public final String getCategory() {
		return category;
	}

	/**
	 * @param category
	 *            the category to set
	 */
	public final void setCategory(final String category) {
		this.category = category;
	}

	/**
	 * @return the pubdate
	 */
	public final Date getPubdate() {
		return pubdate;
	}

	/**
	 * @param pubdate
	 *            the pubdate to set
	 */
	public final void setPubdate(final Date pubdate) {
		this.pubdate = pubdate;
	}

	/**
	 * @return the playableAudioUrl
	 */
	public final String getPlayableAudioUrl() {
		return playableAudioUrl;
	}

	/**
	 * @param playableAudioUrl
	 *            the playableAudioUrl to set
	 */
	public final void setPlayableAudioUrl(final String playableAudioUrl) {
		this.playableAudioUrl = playableAudioUrl;
	}

	public final String getPlayableVideoUrl() {
	    return playableVideoUrl;
	}
	
    public final void setPlayableVideoUrl(final String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }
    
    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(final String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }
    
	/**
	 * @return the latitude
	 */
	public final String getGeoPointLat() {
		return geoPointLat;
	}

	/**
	 * @param geoPointLat
	 *            the geoPointLat to set
	 */
	public final void setGeoPointLat(final String geoPointLat) {
		this.geoPointLat = geoPointLat;
	}

	/**
	 * @return the longitude
	 */
	public final String getGeoPointLong() {
		return geoPointLong;
	}

	/**
	 * @param geoPointLong
	 *            the geoPointLong to set
	 */
	public final void setGeoPointLong(final String geoPointLong) {
		this.geoPointLong = geoPointLong;
	}

	/**
	 * @return the authorName
	 */
	public final String getAuthorName() {
		return authorName;
	}

	/**
	 * @param authorName
	 *            the authorName to set
	 */
	public final void setAuthorName(final String authorName) {
		this.authorName = authorName;
	}

	/**
	 * @return the link
	 */
	public final String getLink() {
		return link;
	}

	/**
	 * @param link
	 *            the link to set
	 */
	public final void setLink(final String link) {
		this.link = link;
	}

	@Override
	public final int getStatus() {
		return status;
	}

	public final void setStatus(final int status) {
		this.status = status;
	}

	public final Date getDateModified() {
		return dateModified;
	}

	public final void setDateModified(final Date dateModified) {
		this.dateModified = dateModified;
	}

	public final Date getDateCreated() {
		return dateCreated;
	}

	public final void setDateCreated(final Date dateCreated) {
		this.dateCreated = dateCreated;
	}

}
