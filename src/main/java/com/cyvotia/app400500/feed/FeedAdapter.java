/*
 * Concrete feed adapter that inflates the feed_entry layout. It fills each row with title,
 * summary, author and publish date, plus icons that flag video, audio or a location.
 * initViewHolder finds the child views once per new row and applies theme colors. updateViewHolder
 * runs on every bind, showing or hiding each part based on the entity. Each view is null-checked
 * before use, so the layout may leave out any of these fields.
 */
package com.cyvotia.app400500.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app400500.R;
import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.feed.components.Entity;
import com.cyvotia.app400500.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app400500.ui.ViewHolder;
import com.cyvotia.app400500.util.DateUtils;
import com.cyvotia.app400500.util.StringUtils;

public class FeedAdapter extends AbstractFeedAdapter<ThumbnailLoadCallBack> {

    public FeedAdapter(Context context, ThumbnailLoadCallBack callback) {
        super(context, callback);
    }

    public View createView(LayoutInflater inflater) {
        // With a null parent the root's layout attributes from XML are not applied when inflating.
        return inflater.inflate(R.layout.feed_entry, null);
    }

    public void initViewHolder(View view, ViewHolder holder) {
        holder.row = (ViewGroup) view.findViewById(R.id.list_row);
        holder.title = (TextView) view.findViewById(R.id.entryTitle);
        holder.summary = (TextView) view.findViewById(R.id.entryDescription);
        holder.authorName = (TextView) view.findViewById(R.id.authorName);
        holder.pubDate = (TextView) view.findViewById(R.id.pubDate);
        holder.audioIcon = (ImageView) view.findViewById(R.id.entryAudioIcon);
        holder.geoIcon = (ImageView) view.findViewById(R.id.entryGeoIcon);
        holder.movieIcon = (ImageView) view.findViewById(R.id.entryMovieIcon);

        if (holder.summary != null) {
            // Theme colors are set here once and again on each bind in updateViewHolder, so a
            // theme change after row creation still shows.
            holder.summary.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionColor());
        }

        if (holder.title != null) {
            holder.title.setTextColor(SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme().getDescriptionTitleColor());
        }

        if (holder.pubDate != null) {
            // The publish date uses a fixed color resource, not the theme.
            holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
        }

    }

    public void updateViewHolder(View view, ViewHolder holder, Entity entry) {
        String audioURL = entry.getPlayableAudioUrl();
        String movieURL = entry.getPlayableVideoUrl();
        // Only the latitude is read; any non-null latitude shows the location icon.
        String geoLoc = entry.getGeoPointLat();
        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

        if (holder.movieIcon != null) {
            // Each icon is switched both ways because rows are recycled; setting only VISIBLE
            // would leave an icon from an earlier entity.
            if (!StringUtils.isNull(movieURL)) {
                holder.movieIcon.setVisibility(View.VISIBLE);
            } else {
                holder.movieIcon.setVisibility(View.GONE);
            }
        }

        if (holder.audioIcon != null) {
            if (!StringUtils.isNull(audioURL)) {
                holder.audioIcon.setVisibility(View.VISIBLE);
            } else {
                holder.audioIcon.setVisibility(View.GONE);
            }
        }

        if (holder.geoIcon != null) {
            if (!StringUtils.isNull(geoLoc)) {
                holder.geoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.geoIcon.setVisibility(View.GONE);
            }
        }

        if (holder.title != null) {
            holder.title.setText(entry.getTitle());
            holder.title.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
        }

        if (holder.summary != null) {
            holder.summary.setText(entry.getSummary());
            holder.summary.setTextColor(appConfig.getTheme().getDescriptionColor());
        }

        if (holder.authorName != null) {
            if (!StringUtils.isNull(entry.getAuthorName())) {
                holder.authorName.setVisibility(View.VISIBLE);
                // The author name takes the description title color, not the description color.
                holder.authorName.setTextColor(appConfig.getTheme().getDescriptionTitleColor());
                holder.authorName.setText(entry.getAuthorName());
            } else {
                holder.authorName.setVisibility(View.GONE);
            }
        }

        if (holder.pubDate != null) {
            if (entry.getPubdate() != null) {
                holder.pubDate.setVisibility(View.VISIBLE);
                // A null date hides the field; otherwise the shared feed formatter writes it.
                holder.pubDate.setText(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate()));
            } else {
                holder.pubDate.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getImageView(View view) {
        // The view the base class fills with the entry's thumbnail.
        return (ImageView) view.findViewById(R.id.entryIcon);
    }

}
