/*
 * Every method forwards to android.util.Log only while logOn is true, and the message-only forms
 * use the fixed "RobotFrame" tag. Messages go through String.valueOf, so a null message is logged
 * as "null".
 */
package com.solvotra.libs.android.utils;

import android.util.Log;

/**
 * Static log front end over android.util.Log.
 */
public class Logger {
    private static final String TAG = "RobotFrame";
    /**
     * Volatile, so readers on any thread see the current value.
     */
    private static volatile boolean logOn = true;

    public static boolean isLogOn() {
        return logOn;
    }

    public static void d(String msg) { d(TAG, msg); }
    public static void e(String msg) { e(TAG, msg); }
    public static void v(String msg) { v(TAG, msg); }
    public static void w(String msg) { w(TAG, msg); }
    public static void i(String msg) { i(TAG, msg); }

    public static void d(String tag, String msg) { if (logOn) Log.d(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { if (logOn) Log.e(tag, String.valueOf(msg)); }
    public static void v(String tag, String msg) { if (logOn) Log.v(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { if (logOn) Log.w(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { if (logOn) Log.i(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg, Throwable t) {
        if (logOn) Log.e(tag, String.valueOf(msg), t);
    }

    /** Joins the parts into one message. */
    public static void i(String tag, Object... parts) {
        // Parts are joined with no separator, so ("a", 1, null) gives "a1null"; the joining
        // happens even while logging is off.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        i(tag, sb.toString());
    }
}
