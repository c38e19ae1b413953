package android.arch.b.b;

/**
 * Stand-in for Room's EntityDeletionOrUpdateAdapter (Room's runtime is not served here): runs the
 * update or delete SQL that {@link #a()} gives once for each entity, bound with
 * {@link #a(android.arch.b.a.f, Object)}.
 */
public abstract class b_2<T> {
    private final f database;

    public b_2(f database) {
        this.database = database;
    }

    protected abstract String a();

    protected abstract void a(android.arch.b.a.f statement, T entity);

    /** Updates or deletes the rows of these entities and returns how many rows changed. */
    @SafeVarargs
    public final int a(T... entities) {
        android.arch.b.a.f statement = database.compileStatement(a());
        try {
            int changed = 0;
            for (T entity : entities) {
                statement.statement.clearBindings();
                a(statement, entity);
                changed += statement.statement.executeUpdateDelete();
            }
            return changed;
        } finally {
            statement.statement.close();
        }
    }
}
