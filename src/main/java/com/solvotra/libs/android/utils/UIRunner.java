package com.solvotra.libs.android.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Runs code on the main thread. Creating one instance captures the main looper for the static
 * {@link #run(Runnable)}.
 */
public class UIRunner {
    private static volatile Handler uiHandler;

    public UIRunner(Context context) {
        uiHandler = new Handler(context.getMainLooper());
    }

    /** False when no main looper has been captured yet or the post fails. */
    public static boolean run(Runnable runnable) {
        Handler handler = uiHandler;
        return handler != null && handler.post(runnable);
    }
}
