/*
 * Static helpers send exceptions and warnings to the shared logger held by LogSystem.
 * handleException first reports the error to the analytics system when SystemManager has one, then
 * logs it.
 */
package com.cyvotia.app400500.error;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.log.Logger;
import com.cyvotia.app400500.systems.LogSystem;

public final class ErrorHandler {
    public static final void logException(Throwable e) {
        Logger logger = LogSystem.getLogger();
        // if the logger has not been set (i.e. the logger system has not yet
        // been created)
        // then just dump directly to the printstream
        if (logger != null) {
            logger.error(e.getMessage(), e);
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Logs only the message text, not the stack trace, and drops the report silently while no
     * logger exists.
     */
    public static final void logSimpleException(String msg, Throwable e) {
        Logger logger = LogSystem.getLogger();
        if (logger != null)
            logger.error(msg + ":" + e.getMessage());
    }

    //analytics
    public static final void handleException(Throwable e) {
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(e);
        }

        logException(e);
    }

    /**
     * Assumes LogSystem already holds a logger; unlike logException, the warning methods have no
     * printStackTrace fallback.
     */
    public static final void handleWarning(String msg, Throwable e) {
        LogSystem.getLogger().warn(msg, e);

    }

    public static final void handleSimpleWarning(String msg, Throwable e) {
        if (e != null)
            LogSystem.getLogger().warn(msg + ":" + e.getMessage());
        else
            LogSystem.getLogger().warn(msg);
    }
}
