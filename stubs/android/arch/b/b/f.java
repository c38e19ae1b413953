package android.arch.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * Stand-in for Room's RoomDatabase (Room's runtime is not served here). The database file is
 * opened on first use; ending the outermost transaction lets the invalidation tracker tell its
 * observers which tables changed.
 */
public abstract class f {
    protected volatile android.arch.b.a.b a_4;
    protected List<Callback> c_3;
    private android.arch.b.a.c openHelper;
    private d invalidationTracker;

    void init(a_2 configuration) {
        openHelper = b(configuration);
        invalidationTracker = c();
    }

    protected abstract android.arch.b.a.c b(a_2 configuration);

    protected abstract d c();

    public d i() {
        return invalidationTracker;
    }

    /** Runs a query with its bound arguments. */
    public Cursor a(final i query) {
        // There is no main-thread check here; Room throws IllegalStateException unless the builder
        // allowed main-thread queries.
        return writableDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery sqliteQuery) {
                query.bindTo(sqliteQuery);
                return new SQLiteCursor(driver, editTable, sqliteQuery);
            }
        }, query.sql, null, null);
    }

    /** Begins a transaction. */
    public void f() {
        writableDatabase().beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void h() {
        writableDatabase().setTransactionSuccessful();
    }

    /** Ends the current transaction; after the outermost one the changed tables are reported. */
    public void g() {
        writableDatabase().endTransaction();
        if (!writableDatabase().inTransaction()) {
            // Observers are told synchronously on this thread; Room refreshes on a background
            // executor.
            invalidationTracker.reportChangedTables(writableDatabase());
        }
    }

    /** Called each time the database is opened: sets up change tracking on that connection. */
    protected void a(android.arch.b.a.b db) {
        invalidationTracker.startTracking(db.database);
    }

    android.arch.b.a.f compileStatement(String sql) {
        return new android.arch.b.a.f(writableDatabase().compileStatement(sql));
    }

    private SQLiteDatabase writableDatabase() {
        return openHelper.getWritableDatabase().database;
    }

    /** Told when the database is created ({@code a}) and opened ({@code b}). */
    public abstract static class Callback {
        public void a(android.arch.b.a.b db) {
        }

        public void b(android.arch.b.a.b db) {
        }
    }
}
