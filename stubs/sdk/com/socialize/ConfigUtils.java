// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: it hands out one in-memory SocializeConfig.
package com.socialize;

import com.socialize.config.SocializeConfig;

/**
 * Access to the Socialize configuration before Socialize starts.
 */
public class ConfigUtils {

    private static final SocializeConfig PRE_INIT_CONFIG = new SocializeConfig();

    /**
     * The one configuration object; settings made on it are kept for the process.
     */
    public static SocializeConfig getPreInitConfig() {
        return PRE_INIT_CONFIG;
    }
}
