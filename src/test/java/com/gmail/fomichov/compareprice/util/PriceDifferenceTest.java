/*
 * Pins PriceDifference edge cases: a lone dot reads as zero, 10/3 rounds to 3.33, a dot amount
 * gives infinity, and going from 4.0 to 2.0 is -50%.
 */
package com.gmail.fomichov.compareprice.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PriceDifferenceTest {

    @Test
    public void pricePerUnitReadsALoneDotAsZeroAndRoundsToTwoDecimals() {
        assertEquals(0.0, PriceDifference.pricePerUnit(".", "4"), 0);
        assertEquals(3.33, PriceDifference.pricePerUnit("10", "3"), 0);
        assertEquals(Double.POSITIVE_INFINITY, PriceDifference.pricePerUnit("1", "."), 0);
        assertEquals(-50.0, PriceDifference.percentChange(4.0, 2.0), 0);
    }
}
