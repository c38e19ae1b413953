/*
 * Holds one product row: a nullable price and packaging, plus a calculationId linking it to its
 * calculation. id is assigned after construction, not passed in.
 */
package com.gmail.fomichov.m.compareprice.db;

public class Product {
    public long id;
    public String name;
    public Double price;
    public Double packaging;
    public String description;
    public long calculationId;

    public Product(String name, Double price, Double packaging, String description, long calculationId) {
        this.name = name;
        this.price = price;
        this.packaging = packaging;
        this.description = description;
        this.calculationId = calculationId;
    }
}
