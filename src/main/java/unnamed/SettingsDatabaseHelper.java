/*
 * Opens, or creates on first use, the SQLite file holding name/value settings rows at schema
 * version 1.
 */
package unnamed;

import com.solvotra.libs.android.utils.Logger;

public class SettingsDatabaseHelper extends android.database.sqlite.SQLiteOpenHelper
{
    private final static String DATABASE_NAME = "roboframe_settings.db";
    private final static int VERSION = 1; // 初始版本为1，不要用0

    public SettingsDatabaseHelper(android.content.Context context, android.database.DatabaseErrorHandler errorHandler)
    {
        super(context, DATABASE_NAME, null, VERSION, errorHandler);
    }

    @Override
    public void onCreate(android.database.sqlite.SQLiteDatabase db)
    {
        // UNIQUE ON CONFLICT REPLACE on name means inserting an existing name deletes the old row
        // and inserts the new one. Each name keeps a single value, and that row gets a fresh _id.
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT UNIQUE ON CONFLICT REPLACE,value TEXT);");
    }

    @Override
    public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.i("DatabaseHelper", "Upgrade database form ", oldVersion, " to " + newVersion);
    }
}
