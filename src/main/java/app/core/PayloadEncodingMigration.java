/*
 * Migration step adding a payload_encoding TEXT column to events; existing rows get null.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

public final class PayloadEncodingMigration implements DatabaseSchema.MigrationStep {

    @Override
    public final void migrate(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE events ADD COLUMN payload_encoding TEXT");
    }
}
