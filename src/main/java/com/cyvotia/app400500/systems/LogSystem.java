/*
 * Holds one AndroidLogger, set to DEBUG on creation, and hands it out statically.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.log.AndroidLogger;
import com.cyvotia.app400500.log.Logger;

public class LogSystem extends BaseSystem {
    
    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected boolean doOnCreate( Context context ) throws Exception {
        if( logger != null )
            logger.setLogLevel( AndroidLogger.DEBUG );
        return true;
    }
    
    /**
     * Looks up the system registered as LOG_SYSTEM through the SystemManager singleton on every
     * call and returns that instance's logger.
     */
    public static final Logger getLogger() {
        LogSystem instance = (LogSystem)SystemManager
            .getInstance().getSystem( SystemManager.LOG_SYSTEM );
        
        return instance.logger;
    }

}
