package com.quavanor.wshare.util;

import java.math.BigDecimal;

/**
 * Number texts.
 */
public class NumberUtil {

    /** Drops trailing zero decimals: "10.0" gives "10", "10.50" gives "10.5"; other text comes back as it is. */
    public static String format(String number) {
        try {
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return number;
        }
    }
}
