package android.arch.b.b;

import android.content.Context;

/**
 * Stand-in for Room's Room class (Room's runtime is not served here): builds a database by
 * instantiating the generated {@code <class>_Impl} beside the abstract database class.
 */
public class e {
    public static <T extends f> Builder<T> a(Context context, Class<T> databaseClass, String name) {
        // This stub accepts a null or blank name; Room's databaseBuilder throws
        // IllegalArgumentException.
        return new Builder<>(context, databaseClass, name);
    }

    public static class Builder<T extends f> {
        private final Context context;
        private final Class<T> databaseClass;
        private final String name;

        Builder(Context context, Class<T> databaseClass, String name) {
            this.context = context;
            this.databaseClass = databaseClass;
            this.name = name;
        }

        public T a() {
            T database;
            try {
                database = databaseClass.cast(Class.forName(databaseClass.getName() + "_Impl").newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot create " + databaseClass.getName() + "_Impl", e);
            }
            database.init(new a_2(new android.arch.b.a.c.Factory() {
                @Override
                public android.arch.b.a.c a(android.arch.b.a.c.b configuration) {
                    return new android.arch.b.a.c(configuration);
                }
            }, context.getApplicationContext(), name));
            return database;
        }
    }
}
