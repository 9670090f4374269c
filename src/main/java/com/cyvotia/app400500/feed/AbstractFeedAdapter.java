/*
 * Base list adapter that turns a list of feed entities into rows, leaving row layout and field
 * binding to subclasses through four abstract hooks. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag and lets the subclass fill in text. It then looks for a cached
 * thumbnail, falling back to the full image. When neither is cached at a usable size, it asks the
 * shared image cache to load each missing URL with the adapter's callback. It records those URLs
 * so each is requested once, until reset or until its cached bitmap turns out recycled.
 */
package com.cyvotia.app400500.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.feed.components.Feed;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.ui.ViewHolder;
import com.cyvotia.app400500.util.StringUtils;
import com.cyvotia.app400500.util.Vector2D;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractFeedAdapter<C extends ICallback<ImageCacheRef>> extends BaseAdapter {
    private Feed feed;
    private List<Entity> entries;
    private LayoutInflater inflater;
    /**
     * canReload and pendingReload are kept for outside code; the adapter's own methods only store
     * and return them.
     */
    private boolean canReload = true;
    private boolean pendingReload = false;
    /**
     * URLs already handed to the image cache, so repeated binds of the same row do not queue the
     * same load twice; cleared by reset, and a URL is dropped when its cached bitmap is found
     * recycled.
     */
    private Set<String> requests = null;
    /**
     * Passed with every image-cache request so the owner is told when an image arrives.
     */
    private C callback;
    
    protected Context context;
    
    private String url;

    public AbstractFeedAdapter(Context context, C callback) {
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        requests = new TreeSet<String>();
        this.context = context;
    }

    public final List<Entity> getEntries() {
        return entries;
    }

    public final void setEntries(List<Entity> entries) {
        this.entries = entries;
    }

    /**
     * With no entries set the list simply shows zero rows.
     */
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public Object getItem(int i) {
        return entries == null ? null : entries.get(i);
    }

    /**
     * The position doubles as the id, so ids shift whenever entries change.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears only the request record, letting images be fetched again; entries, feed and url are
     * kept.
     */
    public void reset() {
        LogSystem.getLogger().info("Adapter reset");
        if (requests != null) {
            requests.clear();
        }
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        Entity entry = entries.get(position);
        ViewHolder holder;

        // A new row is built once: the subclass inflates it and binds its children into the
        // holder, which rides on the tag so recycled rows skip the lookups.
        if (view == null) {
            view = createView(inflater);
            holder = new ViewHolder();
            initViewHolder(view, holder);

            holder.imageView = getImageView(view);
            // The image stays hidden until a usable picture is found below.
            holder.imageView.setVisibility(View.GONE);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Points the reused holder at the entity now shown in this row.
        holder.entry = entry;

        try {
            updateViewHolder(view, holder, entry);
        } catch (Exception e) {
            // this is non-fatal ... if this happens on the ui thread it
            // would kill the whole thing, so just log it
            ErrorHandler.handleException(e);
        }

        ImageCacheRef thumb = null;
        String thumbURL = entry.getThumbnailUrl();
        String imageURL = entry.getImageUrl();

        if (!StringUtils.isNull(thumbURL)) {
            LogSystem.getLogger().debug(
                    "Feed entry has thumbnail [" + thumbURL + "]");
            thumb = getImageForList(thumbURL);
        }

        // An absent or unusable thumbnail falls back to the full image; for example a 40x40
        // thumbnail sums to 80, is rejected, and imageURL is tried next.
        if (thumb == null) {
            if (!StringUtils.isNull(imageURL)) {
                LogSystem.getLogger().debug("Feed entry has image [" + imageURL + "]");
                thumb = getImageForList(imageURL);
            }
        }

        // Cleared before deciding, so a recycled row never shows the previous entity's picture
        // while its own is missing or still loading.
        holder.imageView.setImageBitmap(null);
        holder.imageView.setVisibility(View.GONE);

        if (thumb != null) {
            holder.imageView.setImageDrawable(thumb.getThumbnail());
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            // request each image only once until it is recycled or the adapter is reset
            if (!StringUtils.isEmpty(thumbURL)) {
                // When neither image was usable, both the thumbnail and the full image may be
                // requested in the same call.
                if (!requests.contains(thumbURL)) {
                    LogSystem.getLogger().debug(
                            "No image for [" + thumbURL + "]. Requesting...");
                    requests.add(thumbURL);
                    SystemManager.getInstance().getCacheSystem().getImageCache().get(
                            thumbURL, callback);
                }
            }

            if (!StringUtils.isEmpty(imageURL)) {
                if (!requests.contains(imageURL)) {
                    LogSystem.getLogger().debug(
                            "No image for [" + imageURL + "]. Requesting...");
                    requests.add(imageURL);
                    SystemManager.getInstance().getCacheSystem().getImageCache().get(
                            imageURL, callback);
                }
            }
        }

        return view;
    }

    /**
     * Returns the cached entry only while its thumbnail bitmap is not recycled and the original
     * width plus height is at least 100, otherwise null. For example, 60x50 gives 110 and is kept,
     * while 30x40 gives 70 and is dropped. A recycled bitmap also removes the URL from requests so
     * the next bind asks the cache again. A too-small image stays in requests and is not
     * re-requested.
     */
    protected ImageCacheRef getImageForList(String urlStr) {
        ImageCacheRef result;
        result = SystemManager.getInstance().getCacheSystem().getImageCache().get(
                urlStr);
        boolean usable = true;

        // If the image is a recycled bitmap, let's reload.
        if (result != null && result.getThumbnail() != null && result.getThumbnail().isRecycled()) {
            requests.remove(urlStr);
            usable = false;
            result = null;
        }
        // skip images whose width plus height is below 100
        if (usable && result != null) {
            Vector2D dims = result.getOriginalDimensions();
            usable = (dims.x + dims.y) >= 100;
            if (!usable) {
                LogSystem.getLogger().debug(
                        "image is too small [" + (dims.x + dims.y) + "], ");
                result = null;
            }
        }
        return result;

    }

    public abstract View createView(LayoutInflater layoutInflater);

    public abstract void initViewHolder(View view, ViewHolder holder);

    public abstract void updateViewHolder(View view, ViewHolder holder, Entity entry);

    public abstract ImageView getImageView(View view);

    public final synchronized boolean isCanReload() {
        return canReload;
    }

    /**
     * Only subclasses may change canReload; reads and writes are synchronized on the adapter.
     */
    protected final synchronized void setCanReload(boolean canReload) {
        this.canReload = canReload;
    }

    public synchronized void markReloadPending() {
        pendingReload = true;
    }

    public synchronized void clearReloadPending() {
        pendingReload = false;
    }

    public boolean isPendingReload() {
        return pendingReload;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
