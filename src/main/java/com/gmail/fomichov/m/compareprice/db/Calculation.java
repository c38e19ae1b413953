package com.gmail.fomichov.m.compareprice.db;

/**
 * One saved comparison: its shop, description, date and time. markDelete is the soft-delete flag
 * that getAllCalculations filters on.
 */
public class Calculation {
    public long id;
    public String description;
    public String date;
    public String time;
    public String nameShop;
    /**
     * True hides the comparison from history without removing its rows, and the history undo sets
     * it back to false.
     */
    public boolean markDelete;

    /**
     * id is not set here; it stays 0 until it is assigned, and the insert SQL treats an id of 0 as
     * unset.
     */
    public Calculation(String description, String date, String time, String nameShop, boolean markDelete) {
        this.description = description;
        this.date = date;
        this.time = time;
        this.nameShop = nameShop;
        this.markDelete = markDelete;
    }
}
