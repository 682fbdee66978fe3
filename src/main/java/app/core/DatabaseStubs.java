/*
 * Two static helpers that take a SupportSQLiteDatabase: executeSql throws
 * UnsupportedOperationException on every call, and isEnabled returns false for any database passed
 * in.
 */
package app.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseStubs {
   public static void executeSql(@NonNull SupportSQLiteDatabase database, @Nullable @SuppressLint({ "ArrayReturn"
   }) String sql, Object[] bindArgs) {
      throw new UnsupportedOperationException();
   }

   public static boolean isEnabled(SupportSQLiteDatabase database) {
      return false;
   }
}
