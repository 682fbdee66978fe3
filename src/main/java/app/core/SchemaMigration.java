/*
 * Database migration step whose kind chooses between an inline schema change and a shared
 * migration in DatabaseMigrations.
 */
package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * 更新DB模式。
 */
public final class SchemaMigration implements DatabaseMigrations.MigrationStep {
	public final int kind;

	/**
	 * The argument becomes the kind that migrate() switches on.
	 */
	public SchemaMigration(int keepSchemaRecord) {
		this.kind = keepSchemaRecord;
	}

	@Override
	public final void migrate(SQLiteDatabase database) {
		switch(this.kind) {
			case 0:
				// The column is added before the unique index that covers it is created, and the
				// old index is dropped only after the new one exists.
				database.execSQL("ALTER TABLE transport_contexts ADD COLUMN extras BLOB");
				database.execSQL("CREATE UNIQUE INDEX contexts_backend_priority_extras on transport_contexts(backend_name, priority, extras)");
				database.execSQL("DROP INDEX contexts_backend_priority");
				break;
			default:
				DatabaseMigrations.applyMigration(database);
		}

	}
}
