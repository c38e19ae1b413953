/*
 * Declares calculation queries: insert a row, observe all with products as LiveData, fetch one by
 * id alone or with products, and update.
 */
package com.gmail.fomichov.m.compareprice.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface CalculationDao {
    long insert(Calculation calculation);

    LiveData<List<CalculationWithProducts>> getAllCalculations();

    Calculation getCalculationById(long calculationId);

    void update(Calculation... calculation);

    CalculationWithProducts getCalculationWithProducts(long calculationId);
}
