package com.bralavo.clientandroid.common.utils;

import java.util.Locale;

/**
 * StringUtils class is util class
 */
public class StringUtils {

    /**
     * Both strings are trimmed and lower-cased in the default locale before matching. If either is
     * null, the result is false.
     */
    public static boolean containsIgnoreCase(String str, String subStr) {
        return str != null && subStr != null
                && str.toLowerCase(Locale.getDefault()).trim().contains(subStr.toLowerCase(Locale.getDefault()).trim());
    }

    /**
     * A whitespace-only string counts as having no text.
     */
    public static boolean hasText(String str) {
        return (str != null && !str.trim().isEmpty());
    }

    public static boolean isEmpty(String s) {
        return !hasText(s);
    }

    /**
     * To get last number of char
     *
     * @param s String
     * @param i number
     * @return String
     */
    public static String last(String s, int i) {
        // If i exceeds the length, the whole string is returned.
        int startIndex = Math.max(0, s.length() - i);
        int endIndex = s.length();
        return s.substring(startIndex, endIndex);
    }

    /**
     * To get first number of char
     *
     * @param s String
     * @param i number
     * @return String
     */
    public static String first(String s, int i) {
        int startIndex = 0;
        // If i exceeds the length, the whole string is returned.
        int endIndex = Math.min(i, s.length());
        return s.substring(startIndex, endIndex);

    }

    /**
     * To length string
     *
     * @param s String
     * @return int
     */
    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * A null element is appended as "null".
     */
    public static String join(String... strings) {
        String joinString = "";
        for (String joinedString : strings) {
            joinString += joinedString;
        }
        return joinString;
    }

    public static String joinWithSeparator(String separator, String... strings) {
        // With no strings, the result is empty.
        if (strings.length == 0) {
            return "";
        }

        String joinString = strings[0];
        for (int i = 1; i < strings.length; i++) {
            joinString += separator + strings[i];
        }
        return joinString;
    }
}
