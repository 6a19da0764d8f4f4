package com.mitebex.mitebex.utils;

import java.math.BigDecimal;

public final class NumberUtil {

    /**
     * Half-up to two decimals.
     */
    public static double roundTo2Decimals(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * "12.50" gives "12.5", "12.00" and "12.0" give "12"; null and text without a point stay as they are.
     */
    public static String trimTrailingZeros(String number) {
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        return number.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
