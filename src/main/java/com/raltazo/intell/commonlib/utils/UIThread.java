/*
 * A single eager instance holds a Handler on the main looper, so post runs work on the main thread
 * for any caller, either now or after a delay.
 */
package com.raltazo.intell.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UIThread {

    private static final UIThread sInstance = new UIThread();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UIThread() {
    }

    public static UIThread getInstance() {
        return sInstance;
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void post(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }
}
