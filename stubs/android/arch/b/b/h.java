package android.arch.b.b;

import android.database.Cursor;

/**
 * Stand-in for Room's RoomOpenHelper (Room's runtime is not served here): creates a new database
 * through the delegate and checks its schema; on every open it checks the identity hash stored in
 * room_master_table before the delegate's open step runs.
 */
public class h extends android.arch.b.a.c.Callback {
    private final a delegate;
    private final String identityHash;
    private final String legacyHash;

    public h(a_2 configuration, a delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(android.arch.b.a.b db) {
        delegate.b(db);
        delegate.e(db);
        delegate.d(db);
    }

    @Override
    public void onUpgrade(android.arch.b.a.b db, int oldVersion, int newVersion) {
        // Unlike Room, which runs configured migrations or may recreate the database, this stub
        // always throws and ignores the configuration.
        throw new IllegalStateException("No migration from version " + oldVersion + " to " + newVersion);
    }

    @Override
    public void onOpen(android.arch.b.a.b db) {
        String storedHash = null;
        Cursor cursor = db.database.rawQuery(
                "SELECT identity_hash FROM room_master_table WHERE id = ?", new String[]{"42"});
        try {
            if (cursor.moveToFirst()) {
                storedHash = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        if (!identityHash.equals(storedHash) && !legacyHash.equals(storedHash)) {
            throw new IllegalStateException("The database's identity hash " + storedHash
                    + " does not match the schema's " + identityHash);
        }
        delegate.c(db);
    }

    /** The generated code's schema steps. */
    public abstract static class a {
        final int version;

        public a(int version) {
            this.version = version;
        }

        /** Drops all tables. */
        public abstract void a(android.arch.b.a.b db);

        /** Creates all tables and the identity row. */
        public abstract void b(android.arch.b.a.b db);

        /** Runs when the database is opened. */
        public abstract void c(android.arch.b.a.b db);

        /** Runs when the database is created. */
        protected abstract void d(android.arch.b.a.b db);

        /** Checks the live schema, throwing when it differs. */
        protected abstract void e(android.arch.b.a.b db);
    }
}
