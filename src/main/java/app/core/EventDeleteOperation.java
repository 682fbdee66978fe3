/*
 * Database operation that removes events older than a cutoff. It first counts those rows per
 * transport_name and gives that cursor to a CursorHandler, then deletes them and returns the
 * number of rows deleted.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class EventDeleteOperation implements SqlHelper.Operation {
    public final SqlHelper sqlHelper;
    public final long timestampMs;

    public EventDeleteOperation(SqlHelper sqlHelper, long timestampMs) {
        this.sqlHelper = sqlHelper;
        this.timestampMs = timestampMs;
    }

    @Override
    public final Object apply(Object obj) {
        SqlHelper sqlHelper = this.sqlHelper;
        long timestampMs = this.timestampMs;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        String[] selectionArgs = {String.valueOf(timestampMs)};
        // The count must run before the delete; afterwards no rows below the cutoff remain to
        // group.
        SqlHelper.tryWithCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", selectionArgs), new CursorHandler(sqlHelper, 1));
        // Reuses the same argument array, so the count and the delete use one cutoff.
        return database.delete("events", "timestamp_ms < ?", selectionArgs);
    }
}
