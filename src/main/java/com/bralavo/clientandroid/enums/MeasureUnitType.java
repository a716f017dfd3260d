/*
 * Lists measure units, each with a lowercase string name returned by getName.
 */
package com.bralavo.clientandroid.enums;

public enum MeasureUnitType {
    BREAD_UNIT("bread_unit");

    private final String mName;

    private MeasureUnitType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
