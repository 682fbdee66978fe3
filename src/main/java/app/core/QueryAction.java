/*
 * A SqlHelper.Mapper whose kind picks the work. Kind 0 creates the schema on the given database.
 * Kind 1 marks each cursor row dropped for being too old. Any other kind marks each row dropped
 * for reaching the maximum number of retries. Every case returns null.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class QueryAction implements SqlHelper.Mapper {

    public final int kind;
    public final SqlHelper helper;

    public QueryAction(SqlHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                SqlHelper.createSchema(this.helper, (SQLiteDatabase) obj);
                return null;
            case 1:
                SqlHelper sqlHelper = this.helper;
                Cursor cursor = (Cursor) obj;
                // Walks the cursor from its current position to the end. Column 0 is passed as an
                // int and column 1 as a string, and the cursor is not closed here.
                while (cursor.moveToNext()) {
                    sqlHelper.updateStatus(cursor.getInt(0), DroppedEvent.Reason.MESSAGE_TOO_OLD, cursor.getString(1));
                }
                return null;
            default:
                SqlHelper sqlHelper2 = this.helper;
                Cursor cursor2 = (Cursor) obj;
                while (cursor2.moveToNext()) {
                    sqlHelper2.updateStatus(cursor2.getInt(0), DroppedEvent.Reason.MAX_RETRIES_REACHED, cursor2.getString(1));
                }
                return null;
        }
    }
}
