/*
 * Lets the Socialize UI reopen an entity as a feed entry, reading its metadata as the feed URL and
 * its key as the entry URL, the same pairing that SocializeUtils.insertActionBar sets up.
 */
package com.cyvotia.app400500.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.activity.WebViewActivity;
import com.cyvotia.app400500.feed.IFeedStore;
import com.cyvotia.app400500.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader{

	public boolean canLoad(Context context, Entity entity) {
		
		boolean canLoad = false;
		
		if(StringUtils.isEmpty(entity.getMetaData()) == false) {
			
			IFeedStore feedStore = SystemManager.getInstance().getFeedSystem().getFeedStore();
			
			Feed f = feedStore.getFeedShallow(entity.getMetaData());
			
			// Loadable only when the feed is found and holds an entry whose URL equals the entity
			// key; an empty metadata value skips both lookups.
			canLoad = f!= null && feedStore.getFeedEntry(f.getUrl(), entity.getKey()) != null;
		} 
			
		return canLoad;
	}

	public void loadEntity(Activity context, Entity entity) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		
		context.startActivity(intent);
	}
}
