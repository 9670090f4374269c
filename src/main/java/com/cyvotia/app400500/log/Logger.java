/*
 * Abstract logging API with enabled checks and debug, info, warn and error methods, some taking a
 * Throwable.
 */
package com.cyvotia.app400500.log;

public abstract class Logger {

   public abstract boolean isDebugEnabled();
   
   public abstract boolean isInfoEnabled();
   
   public abstract void debug(String msg);
   
   public abstract void error(String msg);
   
   public abstract void error(String msg, Throwable throwable);
   
   public abstract void info(String msg);
   
   public abstract void warn(String msg);
   
   public abstract void warn(String msg, Throwable throwable);
   
}
