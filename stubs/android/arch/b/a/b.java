package android.arch.b.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for Room's SupportSQLiteDatabase (Room's runtime is not served here): wraps Android's
 * own SQLiteDatabase.
 */
public class b {
    public final SQLiteDatabase database;

    public b(SQLiteDatabase database) {
        this.database = database;
    }

    /** Executes one SQL statement that returns no rows. */
    public void c(String sql) {
        database.execSQL(sql);
    }
}
