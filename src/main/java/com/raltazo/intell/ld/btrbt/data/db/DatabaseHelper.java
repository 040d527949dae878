/*
 * Opens the app's SQLite database through ORMLite as one shared helper and creates the four entity
 * tables in it. onCreate and onUpgrade both create only the tables that are missing, so existing
 * tables keep their rows and columns.
 */
package com.raltazo.intell.ld.btrbt.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerKeyTable;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatAnswerTable;
import com.raltazo.intell.ld.btrbt.data.db.table.ChatPushTable;
import com.raltazo.intell.ld.btrbt.entity.Resource;

import java.sql.SQLException;

/**
 * The app's local database: the answer, answer-key and push tables and the preset resources.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "btrbt.db";
    /**
     * Raising this number makes the next open run onUpgrade, which adds new tables but changes no
     * existing table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] TABLES = {ChatAnswerTable.class, ChatAnswerKeyTable.class, ChatPushTable.class,
            Resource.class};

    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold the first
            // caller's activity.
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            // A table that cannot be created stops the database open with a runtime error.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
