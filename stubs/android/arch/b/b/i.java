package android.arch.b.b;

import android.database.sqlite.SQLiteProgram;

/**
 * Stand-in for Room's RoomSQLiteQuery (Room's runtime is not served here): a query's SQL with its
 * arguments, bound when it runs; indices start at 1.
 */
public class i {
    final String sql;
    private final Long[] arguments;

    private i(String sql, int argumentCount) {
        this.sql = sql;
        this.arguments = new Long[argumentCount];
    }

    public static i a(String sql, int argumentCount) {
        return new i(sql, argumentCount);
    }

    public void a(int index) {
        arguments[index - 1] = null;
    }

    public void a(int index, long value) {
        arguments[index - 1] = value;
    }

    /** Releases the query: its arguments are cleared. */
    public void b() {
        // Room pools released queries; this stub only clears the arguments.
        java.util.Arrays.fill(arguments, null);
    }

    void bindTo(SQLiteProgram program) {
        for (int index = 1; index <= arguments.length; index++) {
            if (arguments[index - 1] == null) {
                program.bindNull(index);
            } else {
                program.bindLong(index, arguments[index - 1]);
            }
        }
    }
}
