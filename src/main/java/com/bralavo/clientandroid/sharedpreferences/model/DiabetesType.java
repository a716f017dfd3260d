/*
 * Maps diabetes types to the integers stored in preferences; findByNumber scans the constants and
 * returns null for any number other than 1 or 2.
 */
package com.bralavo.clientandroid.sharedpreferences.model;

public enum DiabetesType {
    ONE(1), TWO(2);

    public static DiabetesType findByNumber(int number) {
        for (DiabetesType type : values()) {
            if (number == type.getNumber()) {
                return type;
            }
        }
        return null;
    }

    private final int mNumber;

    DiabetesType(int number) {
        mNumber = number;
    }

    public int getNumber() {
        return mNumber;
    }
}
