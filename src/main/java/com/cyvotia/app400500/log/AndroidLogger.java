/*
 * Sends log messages to Android's Log under one fixed tag. A message goes out only if the numeric
 * level set on the logger is at or below the message's level. Messages at ERROR pass at any level
 * up to 4.
 */
package com.cyvotia.app400500.log;

import android.util.Log;

public class AndroidLogger extends Logger {

   public static final int DEBUG = 1;
   public static final int INFO = 2;
   public static final int WARN = 3;
   public static final int ERROR = 4;
   
   
   private static final String defaultTag = "CyvoTia";
   
   /**
    * Starts at DEBUG, so every message is logged until setLogLevel raises the level.
    */
   private int logLevel = AndroidLogger.DEBUG;
   
   public boolean isDebugEnabled() {
      return logLevel <= AndroidLogger.DEBUG;
   }

   public boolean isInfoEnabled() {
      return logLevel <= AndroidLogger.INFO;
   }

   public void debug(String msg) {
      if(logLevel <= AndroidLogger.DEBUG) {
         
         Log.d(defaultTag, msg);
      
      }
   }
   
   public void error(String msg) {
      if(logLevel <= AndroidLogger.ERROR) {
      
         Log.e(defaultTag, msg);
      
      }
   }
   
   public void error(String msg, Throwable throwable) {
      if(logLevel <= AndroidLogger.ERROR) {
      
         Log.e(defaultTag, msg, throwable);
      
      }
   }
   
   public void info(String msg) {
      if(logLevel <= AndroidLogger.INFO) {
      
         Log.i(defaultTag, msg);
      
      }
   }
   
   public void warn(String msg) {
      if(logLevel <= AndroidLogger.WARN) {
      
         Log.w(defaultTag, msg);
      
      }
   }
   
   public void warn(String msg, Throwable throwable) {
      if(logLevel <= AndroidLogger.WARN) {
      
         Log.w(defaultTag, msg, throwable);
      
      }
   }
   
   
   public final int getLogLevel() {
      return logLevel;
   }
   
   /**
    * Any int is accepted: 0 acts like DEBUG, and 5 or more suppresses every message, including
    * errors.
    */
   public final void setLogLevel(int value) {
      logLevel = value;
   }
   
}
