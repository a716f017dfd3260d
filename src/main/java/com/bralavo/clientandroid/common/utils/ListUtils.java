package com.bralavo.clientandroid.common.utils;

import java.util.List;

/**
 * Static helpers for reading list elements by position.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * Null for a null list or an index outside it, -1 included.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T first(List<T> list) {
        return list.get(0);
    }

    public static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
