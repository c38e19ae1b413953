/*
 * Pairs one calculation with the product list loaded for it.
 */
package com.gmail.fomichov.m.compareprice.db;

import java.util.List;

public class CalculationWithProducts {
    public Calculation calculation;
    public List<Product> products;
}
