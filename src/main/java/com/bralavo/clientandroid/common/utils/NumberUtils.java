/*
 * Parses typed decimals, tests half-open ranges and rounds to a fixed number of decimal places.
 */
package com.bralavo.clientandroid.common.utils;

import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;

import java.text.DecimalFormat;
import java.text.ParseException;

public class NumberUtils {
    public static double parseDouble(String sValue) {
        // sValue must not be null. Trimming first makes whitespace-only input count as empty.
        sValue = sValue.trim();
        if (sValue.isEmpty()) {
            throw new NumberUtilsException("Value is empty");
        }
        DecimalFormat decimalFormat = DecimalFormatFactory.getDecimalFormatNoLimitDecimals();
        // Replacing commas with dots means "1,5" and "1.5" reach the parser as the same text.
        sValue = sValue.replace(",", ".");
        try {
            Number number = decimalFormat.parse(sValue);
            return number.doubleValue();
        } catch (ParseException e) {
            // Parse failures are rethrown as the unchecked NumberUtilsException, so callers need
            // no checked handling.
            throw new NumberUtilsException(e);
        }
    }

    public static class NumberUtilsException extends DSRuntimeException {
        public NumberUtilsException(String detailMessage) {
            super(detailMessage);
        }

        public NumberUtilsException(Throwable throwable) {
            super(throwable);
        }

    }

    /**
     * Half-open range compared as doubles: min is included and max is not, so isBetween(5, 1, 5)
     * is false.
     */
    public static <T extends Number> boolean isBetween(T number, T min, T max) {
        return number.doubleValue() >= min.doubleValue() &&
                number.doubleValue() < max.doubleValue();
    }

    /**
     * Scales up, rounds with Math.round and scales back: 3.14159 with 2 places becomes 314.159,
     * then 314, then 3.14.
     */
    public static double roundValue(double dVal, int signsAfterDecimalPoint) {
        double multiplier = Math.pow(10, signsAfterDecimalPoint);
        double calc = Math.round(dVal * multiplier);
        return calc / multiplier;
    }

    public static float roundValue(float fVal, int signsAfterDecimalPoint) {
        float multiplier = (float) Math.pow(10, signsAfterDecimalPoint);
        return Math.round(fVal * multiplier) / multiplier;
    }
}
