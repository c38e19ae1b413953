package android.arch.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for Room's SupportSQLiteOpenHelper (Room's runtime is not served here): opens the
 * database file through Android's own SQLiteOpenHelper and hands its create, upgrade and open
 * steps to the configured callback.
 */
public class c {
    private final SQLiteOpenHelper helper;

    public c(final b configuration) {
        final Callback callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new android.arch.b.a.b(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new android.arch.b.a.b(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new android.arch.b.a.b(db));
            }
        };
    }

    /** Opens the database on first use, running the callback's steps. */
    public android.arch.b.a.b getWritableDatabase() {
        return new android.arch.b.a.b(helper.getWritableDatabase());
    }

    /** Makes an open helper from a configuration. */
    public interface Factory {
        c a(b configuration);
    }

    public abstract static class Callback {
        final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(android.arch.b.a.b db);

        public abstract void onUpgrade(android.arch.b.a.b db, int oldVersion, int newVersion);

        public abstract void onOpen(android.arch.b.a.b db);
    }

    /** What the open helper needs: the context, the file name and the callback. */
    public static class b {
        final Context context;
        final String name;
        final Callback callback;

        private b(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder a(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String name;
            private Callback callback;

            Builder(Context context) {
                this.context = context;
            }

            public Builder a(String name) {
                this.name = name;
                return this;
            }

            public Builder a(Callback callback) {
                this.callback = callback;
                return this;
            }

            /**
             * This stub does not check for a missing callback; Room's builder throws
             * IllegalArgumentException.
             */
            public b a() {
                return new b(context, name, callback);
            }
        }
    }
}
