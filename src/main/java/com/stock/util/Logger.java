/*
 * Forwards tagged messages to android.util.Log at verbose, debug, info, warn or error level.
 */
package com.stock.util;

import android.util.Log;

public class Logger {
    /**
     * Compile-time constant checked by each method; while true every call logs, and false would
     * silence all five.
     */
    public static final boolean DEBUG = true;
    public static void verbose(String tag, String msg) {
        if(DEBUG) {
            Log.v(tag, msg);
        }
    }
    
    public static void debug(String tag, String msg) {
        if(DEBUG) {
            Log.d(tag, msg);
        }        
    }
    
    public static void info(String tag, String msg) {
        if(DEBUG) {
            Log.i(tag, msg);
        }
    }
    
    public static void warn(String tag, String msg) {
        if(DEBUG) {
            Log.w(tag, msg);
        }
    }
    
    public static void error(String tag, String msg) {
        if(DEBUG) {
            Log.e(tag, msg);
        }        
    }
}
