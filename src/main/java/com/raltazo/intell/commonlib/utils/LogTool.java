/*
 * Forwards tagged messages to android.util.Log at debug, warning or error level, and formats stack
 * traces.
 */
package com.raltazo.intell.commonlib.utils;

import android.util.Log;

/**
 * Logging with a tag, to the Android log.
 */
public class LogTool {

    private LogTool() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null, which Log then accepts.
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
