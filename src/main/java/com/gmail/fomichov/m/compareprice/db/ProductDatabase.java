/*
 * Keeps one static database instance, built on the first getInstance call and reused afterwards.
 * The synchronized method stops two threads from building two instances at once.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.content.Context;

public abstract class ProductDatabase extends android.arch.b.b.f {
    public abstract ProductDao productDao();
    public abstract CalculationDao calculationDao();

    private static volatile ProductDatabase instance;

    public static synchronized ProductDatabase getInstance(Context context) {
        if (instance == null)
            instance = buildDatabase(context);
        return instance;
    }

    private static ProductDatabase buildDatabase(Context context) {
        return android.arch.b.b.e.a(context, ProductDatabase.class,"productDatabase.db").a();
    }
}
