/*
 * Wraps one of two SqlHelper static calls as a SqlHelper.Function. kind 0 calls persist with a
 * TransportContext, a DataSource and the input SQLiteDatabase. Any other kind calls loadMetrics
 * with a Map, a WindowedMetrics.Builder and the input Cursor.
 */
package app.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

public final class MappedFunction  implements SqlHelper.Function {
    public final int kind;
    public MappedFunction(SqlHelper SqlHelper, Object sqlHelper2, Object dbValue2, int kind){
        this.kind = kind;
        this.sqlHelper = SqlHelper;
        this.firstArg = sqlHelper2;
        this.secondArg = dbValue2;
    }
    public final SqlHelper sqlHelper;
    public final Object firstArg;
    public final Object secondArg;

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                // The casts throw ClassCastException when the stored arguments or the input do not
                // match the chosen kind.
                return SqlHelper.persist(sqlHelper, (TransportContext) firstArg, (DataSource) secondArg, (SQLiteDatabase) input);
            default:
                return SqlHelper.loadMetrics(sqlHelper, (Map) firstArg, (WindowedMetrics.Builder) secondArg, (Cursor) input);
        }
    }
}
