/*
 * Connects the app to the Socialize library when the app config enables it. init writes the
 * consumer key, secret and optional Facebook app ID to a private properties file once. It then
 * sets the same credentials and CyvoTiaEntityLoader on the pre-init config. The static lifecycle
 * hooks call init before forwarding to Socialize, and insertActionBar either wraps a layout in an
 * action bar tied to a feed entry or inflates it plainly.
 */
package com.cyvotia.app400500.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.config.AppConfig;
import com.cyvotia.app400500.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	static boolean initialized = false;
	
	/**
	 * Does nothing when the flag is set, or when the config is missing or has Socialize turned
	 * off.
	 */
	public static void init(Activity context) {
		
		if(!initialized) {

			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			if(config != null && config.isSocializeEnabled()) {
				
				File propertiesFile = context.getFileStreamPath("socialize.properties");
				
				// The properties file is written only once; the in-memory config below is set on
				// every run.
				if(!propertiesFile.exists()) {
					
					// Write the properties
					Properties props = new Properties();
					
					props.put("socialize.consumer.key", config.getSocializeConsumerKey());
					props.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
					
					// The Facebook key is left out of the file when the ID is empty, while the
					// in-memory config below gets the ID as it is.
					if(StringUtils.isEmpty(config.getFacebookAppId()) == false) {
						props.put("facebook.app.id", config.getFacebookAppId());
					}
					
					FileOutputStream out = null;
					
					try {
						out = context.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
						
						// A write failure is printed and the partial file dropped, so a later run
						// writes it again; init still goes on to set the in-memory config.
						props.store(out, null);
					} 
					catch (Exception e) {
						e.printStackTrace();
						propertiesFile.delete();
					}
					finally {
						if(out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
				// Set the configuration in memory
				String socializeConsumerKey = config.getSocializeConsumerKey();
				String socializeConsumerSecret = config.getSocializeConsumerSecret();
				String fbId = config.getFacebookAppId();
				
				SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
				
				// This registers CyvoTiaEntityLoader so that feed entries can be reopened from
				// the Socialize UI.
				socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
				
				socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
				socializeConfig.setFacebookAppId(fbId);
				
			}			
		}
	}

	/**
	 * Each hook runs init first so the config is in place before Socialize sees the activity.
	 */
	public static void onCreate(Activity context, Bundle savedInstanceState) {
		init(context);
		Socialize.onCreate(context, savedInstanceState);
	}

	public static void onPause(Activity context) {
		init(context);
		Socialize.onPause(context);		
	}

	public static void onResume(Activity context) {
		init(context);
		Socialize.onResume(context);
	}

	public static void onDestroy(Activity context) {
		init(context);
		Socialize.onDestroy(context);
	}

	public View insertActionBar(Activity parent, int layoutId, String feedUrl, String entryUrl, String entityName) {
		try {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			if(config.isSocializeEnabled()) {
				
				// The entity key is the entry URL and its metadata is the feed URL, which is how
				// CyvoTiaEntityLoader finds the entry again.
				Entity entity = Entity.newInstance(entryUrl, entityName);
				entity.setMetaData(feedUrl);
				
				ActionBarOptions options = new ActionBarOptions();
				// Tells the library not to add its own scroll view around the layout.
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(parent, layoutId, entity, options, null);
			}
		} 
		catch (Exception e) {
			// Act as if socialize isn't there
			e.printStackTrace();
		}
		
		// Reached when Socialize is off or any step above throws, including a missing config, so
		// the caller still gets the layout, only without an action bar.
		LayoutInflater inflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}
}
