package com.priravan.sbb.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Counts shown in larger units, e.g. 25000 / 10000 to one decimal is "2.5".
 */
public class NumberCalculationUtil {

    /**
     * value / divisor rounded half up to decimals places.
     */
    public static String DivisionWithTDec(int value, int divisor, int decimals) {
        return new BigDecimal(value).divide(new BigDecimal(divisor), decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * From threshold on, value / divisor followed by unit (25000 gives "2.5w"); below it the plain
     * value (850 gives "850").
     */
    public static String DivisionWithTDec(int value, int divisor, int decimals, int threshold, String unit) {
        if (value < threshold) {
            return String.valueOf(value);
        }
        return DivisionWithTDec(value, divisor, decimals) + unit;
    }
}
