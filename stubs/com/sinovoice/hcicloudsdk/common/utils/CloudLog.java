/*
 * Stand-in for the Sinovoice HCI SDK's CloudLog (com.sinovoice.hcicloudsdk.common.utils), which no
 * registry serves: the SDK's log, written to android.util.Log (t, the trace level, as verbose).
 */
package com.sinovoice.hcicloudsdk.common.utils;

import android.util.Log;

public final class CloudLog {

    private CloudLog() {
    }

    public static void t(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
