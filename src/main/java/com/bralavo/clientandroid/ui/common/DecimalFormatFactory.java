/*
 * Builds DecimalFormat objects that use '.' as the decimal separator and a space as the grouping
 * separator, whatever the device locale. Patterns for 0 to 100 optional decimal places are built
 * once into a static list, and getDecimalFormat picks one of them by index.
 */
package com.bralavo.clientandroid.ui.common;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class DecimalFormatFactory {

    private final static String sIntegerPartFormatNoSeparators = "########0";

    private static List<String> sDecimalFormatStringsNoSeparators
        = getDecimalFormatsList(sIntegerPartFormatNoSeparators);

    /**
     * Index n holds the pattern with n optional decimal digits: index 0 is "########0", index 1 is
     * "########0.#", index 2 is "########0.##", and so on up to index 100, which gives 101 entries
     * in all.
     */
    private static List<String> getDecimalFormatsList(String integerPartFormat) {

        List<String> resultList = new ArrayList<>();
        resultList.add(integerPartFormat);

        String decimalPlaceString = "#";

        for (int decimalPlacesCount = 0; decimalPlacesCount < 100; decimalPlacesCount++) {
            resultList.add(integerPartFormat + "." + decimalPlaceString);
            decimalPlaceString += "#";
        }

        return resultList;
    }

    /**
     * Returns a new instance on each call, with decimalPlacesCount limited to 0..100 by List.get.
     * For example, 2 formats 3.14159 as "3.14" and 3.0 as "3", because the '#' digits drop
     * trailing zeros.
     */
    public static DecimalFormat getDecimalFormat(int decimalPlacesCount) {

        return new DecimalFormat(sDecimalFormatStringsNoSeparators.get(decimalPlacesCount),
            getDecimalFormatSymbols());
    }

    /**
     * Shows at most six decimal digits and drops trailing zeros, so 1.23456789 becomes "1.234568".
     */
    private static final String sDecimalFormatWithNoLimitOfDecimals = "########0.######";

    public static DecimalFormat getDecimalFormatNoLimitDecimals() {

        return new DecimalFormat(sDecimalFormatWithNoLimitOfDecimals,
            getDecimalFormatSymbols());
    }

    private static DecimalFormatSymbols getDecimalFormatSymbols() {

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(' ');

        return decimalFormatSymbols;
    }
}
