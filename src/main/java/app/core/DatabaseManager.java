/*
 * Lazily creates one shared DatabaseManager that wraps an SQLiteOpenHelper for mpx.db at schema
 * version 1. Callers must call open before getDatabase, which returns null until then; open gets a
 * writable database through the helper.
 */
package app.core;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseManager {
    private static final class DbHelper extends SQLiteOpenHelper {
        DbHelper(final Context context) {
            super(context, "mpx.db", null, 1);
        }

        @Override
        public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tblEvents");
        }
    }

    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public DatabaseManager(final Context context) {
        this.dbHelper = new DbHelper(context);
    }

    /**
     * Locks on the class so concurrent first calls build a single instance; only the first call's
     * context is used, and contexts passed later are ignored.
     */
    public static DatabaseManager getInstance(final Context context) {
        synchronized (DatabaseManager.class) {
            if (DatabaseManager.instance == null) {
                DatabaseManager.instance = new DatabaseManager(context);
            }
            return DatabaseManager.instance;
        }
    }

    public final SQLiteDatabase getDatabase() {
        return this.database;
    }

    public final void open() throws SQLException {
        this.database = this.dbHelper.getWritableDatabase();
    }
}
