// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: there is no Socialize service to configure, so the settings are dropped.
package com.socialize.config;

/**
 * Socialize settings.
 */
public class SocializeConfig {

    public void setProperty(String key, String value) {
    }

    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
    }

    public void setFacebookAppId(String appId) {
    }
}
