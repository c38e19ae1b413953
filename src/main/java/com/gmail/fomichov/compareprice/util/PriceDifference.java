package com.gmail.fomichov.compareprice.util;

import org.apache.commons.math3.util.Precision;

public class PriceDifference {
    // округление до двух цифр после запятой
    private static double round(double in) { return Precision.round(in, 2); }

    // вычисляем как процент изменения цены
    public static double percentChange(double oldPrice, double newPrice) {
        // An oldPrice of zero divides by zero and yields infinity or NaN rather than throwing.
        // Example: old 50, new 60 gives 60*100/50 - 100 = 20.
        return round(newPrice*100/oldPrice - 100);
    }

    /**
     * Unlike percentChange, this returns the plain ratio price/amount, not a percent change.
     * Example: "6" and "3" give 2.0.
     */
    public static double pricePerUnit(String price, String amount) {
        // A lone "." is read as zero so that parseDouble does not throw on it; any other
        // non-numeric text still throws NumberFormatException.
        price = price.equals(".") ? "0.0" : price;
        amount = amount.equals(".") ? "0.0" : amount;
        // A zero amount gives infinity, or NaN when the price is also zero.
        return round(Double.parseDouble(price) / Double.parseDouble(amount));
    }
}
