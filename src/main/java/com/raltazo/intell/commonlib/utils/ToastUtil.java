/*
 * Posts a short toast to the main thread through UIThread, so any thread may call show; the toast
 * uses the running Application as its context.
 */
package com.raltazo.intell.commonlib.utils;

import android.widget.Toast;

/**
 * Short toasts from any thread.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(final String msg) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextFinder.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
