/*
 * Declares product operations: list by calculation id, and insert, delete or update whole lists.
 */
package com.gmail.fomichov.m.compareprice.db;

import java.util.List;

public interface ProductDao {
    List<Product> getProductsByCalculationId(long calculationId);

    void insert(List<Product> productList);

    void delete(List<Product> product);

    void update(List<Product> products);
}
