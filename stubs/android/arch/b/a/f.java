package android.arch.b.a;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for Room's SupportSQLiteStatement (Room's runtime is not served here): wraps Android's
 * own SQLiteStatement; indices start at 1.
 */
public class f {
    public final SQLiteStatement statement;

    public f(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }
}
