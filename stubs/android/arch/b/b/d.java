package android.arch.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Room's InvalidationTracker (Room's runtime is not served here). Temporary triggers
 * mark each tracked table that an insert, update or delete touches; after a transaction ends, the
 * observers of the marked tables are told. Table names match whatever their case.
 */
public class d {
    private final Set<String> tables = new HashSet<>();
    private final Map<b, Boolean> observers = new ConcurrentHashMap<>();

    public d(f database, String... tableNames) {
        for (String table : tableNames) {
            tables.add(table.toLowerCase(Locale.US));
        }
    }

    /** Adds an observer. */
    public void b(b observer) {
        // Any table name is accepted here; Room's addObserver throws IllegalArgumentException for
        // a table it does not track.
        observers.put(observer, Boolean.TRUE);
    }

    void startTracking(SQLiteDatabase db) {
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log"
                + " (table_name TEXT PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        for (String table : tables) {
            db.execSQL("INSERT OR IGNORE INTO room_table_modification_log (table_name) VALUES (?)",
                    new Object[]{table});
            for (String operation : new String[]{"INSERT", "UPDATE", "DELETE"}) {
                db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_"
                        + table + "_" + operation + "` AFTER " + operation + " ON `" + table
                        + "` BEGIN UPDATE room_table_modification_log SET invalidated = 1"
                        + " WHERE table_name = '" + table + "'; END");
            }
        }
    }

    /**
     * Runs synchronously on the thread that ended the outermost transaction, and observers are
     * called on that thread; Room refreshes on a background executor instead.
     */
    void reportChangedTables(SQLiteDatabase db) {
        Set<String> changed = new HashSet<>();
        db.beginTransaction();
        try {
            Cursor cursor = db.rawQuery(
                    "SELECT table_name FROM room_table_modification_log WHERE invalidated = 1", null);
            try {
                while (cursor.moveToNext()) {
                    changed.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            db.execSQL("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changed.isEmpty()) {
            return;
        }
        for (b observer : observers.keySet()) {
            Set<String> observed = new HashSet<>();
            for (String table : observer.tables) {
                if (changed.contains(table.toLowerCase(Locale.US))) {
                    observed.add(table);
                }
            }
            if (!observed.isEmpty()) {
                observer.a(observed);
            }
        }
    }

    /** Watches some tables; told with the names of those that changed. */
    public abstract static class b {
        final String[] tables;

        public b(String... tables) {
            this.tables = tables;
        }

        public abstract void a(Set<String> tables);
    }
}
