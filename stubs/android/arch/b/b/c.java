package android.arch.b.b;

/**
 * Stand-in for Room's EntityInsertionAdapter (Room's runtime is not served here): compiles the
 * insert SQL that {@link #a()} gives, binds an entity with {@link #a(android.arch.b.a.f, Object)}
 * and runs it.
 */
public abstract class c<T> {
    private final f database;

    public c(f database) {
        this.database = database;
    }

    protected abstract String a();

    protected abstract void a(android.arch.b.a.f statement, T entity);

    /** Inserts the entity and returns its row id. */
    public final long a(T entity) {
        android.arch.b.a.f statement = database.compileStatement(a());
        try {
            a(statement, entity);
            return statement.statement.executeInsert();
        } finally {
            statement.statement.close();
        }
    }
}
