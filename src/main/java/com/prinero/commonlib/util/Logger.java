package com.prinero.commonlib.util;

import android.util.Log;

/*****************************************************************************************
 * @功能描述 : 日志工具类
 *
 *           使用： Logger.i("xxx");
 *
 ******************************************************************************************/
public final class Logger {
    private static final String DEFAULT_TAG = "YiJian";
    /**
     * Only the one-argument methods use TAG. The two-argument methods take their tag from the
     * caller.
     */
    private static String TAG = DEFAULT_TAG;

    /**
     * This defaults to false, so nothing is logged until setDebug(true) is called.
     */
    private static boolean debug;

    /**
     * This is an instance method that writes a static field. Calling it on any instance changes
     * logging for every static call.
     */
    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Like setDebug, this changes the shared TAG for all one-argument calls.
     */
    public void setTag(String tag) {
        TAG = tag;
    }

    /**
     * Log a verbose message.
     */
    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    /**
     * Log a debug message.
     */
    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Log a info message.
     */
    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Log a warn message.
     */
    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    /**
     * Log a error message.
     */
    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    /**
     * Log a what the failure message.
     */
    public static void wtf(String msg) {
        if (debug) {
            Log.wtf(TAG, msg);
        }
    }

    /**
     * Log a verbose message.
     */
    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    /**
     * Log a debug message.
     */
    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Log a info message.
     */
    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    /**
     * Log a warn message.
     */
    public static void w(String tag, String msg) {
        if (debug) {
            Log.w(tag, msg);
        }
    }

    /**
     * Log a error message.
     */
    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    /**
     * Log a what the failure message.
     */
    public static void wtf(String tag, String msg) {
        if (debug) {
            Log.wtf(tag, msg);
        }
    }

}
