package android.arch.b.b;

import android.content.Context;

/**
 * Stand-in for Room's DatabaseConfiguration (Room's runtime is not served here): what a database
 * is built from.
 */
public class a_2 {
    public final android.arch.b.a.c.Factory a;
    public final Context b;
    public final String c;

    a_2(android.arch.b.a.c.Factory factory, Context context, String name) {
        this.a = factory;
        this.b = context;
        this.c = name;
    }
}
