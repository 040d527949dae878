/*
 * Lazily opens a SettingsDatabaseHelper from the remembered context. Because get and put both go
 * through open, the next call after deInit reopens the database. All methods are synchronized on
 * the class, so database access through it is serialised.
 */
package com.solvotra.libs.android.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvotra.libs.android.utils.Logger;

import unnamed.SettingsDatabaseHelper;

/**
 * Key/value store of the frame in the "settings" table of roboframe_settings.db. The application
 * context is kept, so get and put also work before init and after deInit.
 */
public class Settings {
    private static Context appContext;
    private static SettingsDatabaseHelper helper;

    public static synchronized void init(Context context) {
        // The application context is preferred so the static field does not keep an Activity
        // alive.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        open();
    }

    public static synchronized void deInit() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static synchronized String get(String key, String def) {
        SettingsDatabaseHelper h = open();
        // Until init has supplied a context there is no database, so the default is returned.
        if (h == null) {
            return def;
        }
        // Reads the value column of the rows whose name equals key; only the first row is used.
        Cursor cursor = h.getReadableDatabase().query("settings", new String[]{"value"}, "name=?",
                new String[]{key}, null, null, null);
        try {
            // A missing key yields def, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : def;
        } finally {
            cursor.close();
        }
    }

    public static synchronized boolean put(String key, String value) {
        SettingsDatabaseHelper h = open();
        if (h == null) {
            Logger.w("Settings", "put before init: " + key);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        // With CONFLICT_REPLACE, a row that clashes with an existing row on a unique constraint
        // replaces it instead of failing; -1 means the insert failed.
        return h.getWritableDatabase().insertWithOnConflict("settings", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private static SettingsDatabaseHelper open() {
        // A helper is created only once a context is known; because deInit nulls helper, this
        // check reopens the database.
        if (helper == null && appContext != null) {
            helper = new SettingsDatabaseHelper(appContext, null);
        }
        return helper;
    }
}
