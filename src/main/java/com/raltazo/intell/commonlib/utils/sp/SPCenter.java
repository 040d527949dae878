/*
 * Reads and writes long values in one private SharedPreferences file, reached through the
 * application that ContextFinder returns on each call.
 */
package com.raltazo.intell.commonlib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltazo.intell.commonlib.utils.ContextFinder;

/**
 * Typed values in the app's central shared preferences.
 */
public class SPCenter {

    private static final String FILE_NAME = "sp_center";

    private SPCenter() {
    }

    private static SharedPreferences sp() {
        return ContextFinder.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        // apply() writes to disk in the background, but a getLong right after it already sees the
        // new value.
        sp().edit().putLong(key, value).apply();
    }
}
