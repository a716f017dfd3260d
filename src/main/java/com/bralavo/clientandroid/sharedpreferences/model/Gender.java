/*
 * Maps genders to the one-letter codes stored in preferences; findByName returns null for an
 * unknown code and throws if given null.
 */
package com.bralavo.clientandroid.sharedpreferences.model;

public enum Gender {
    MALE("M"), FEMALE("F");

    public static Gender findByName(String name) {
        for (Gender g : values()) {
            if (name.equals(g.getName())) {
                return g;
            }
        }
        return null;
    }

    private final String mName;

    Gender(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
