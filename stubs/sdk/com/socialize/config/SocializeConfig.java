// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: the settings are kept in memory as properties.
package com.socialize.config;

import java.util.Properties;

/**
 * Socialize settings, kept as key/value properties.
 */
public class SocializeConfig {

    private final Properties properties = new Properties();

    public void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
        setProperty("socialize.consumer.key", consumerKey);
        setProperty("socialize.consumer.secret", consumerSecret);
    }

    public void setFacebookAppId(String appId) {
        setProperty("facebook.app.id", appId);
    }
}
