package com.raltazo.intell.commonlib.utils;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * Finds the running Application statically, through ActivityThread.currentApplication(), so no
 * code has to hand it in. The Application is known before its onCreate runs. It is looked up on
 * every call, never cached, so a new Application (as each Robolectric test makes) is seen.
 */
public class ContextFinder {

    private static volatile Method sCurrentApplication;

    private ContextFinder() {
    }

    public static Application getApplication() {
        try {
            if (sCurrentApplication == null) {
                sCurrentApplication = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication");
            }
            return (Application) sCurrentApplication.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No application found", e);
        }
    }
}
