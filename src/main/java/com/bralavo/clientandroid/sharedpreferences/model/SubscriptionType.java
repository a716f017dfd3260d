/*
 * Pairs subscription kinds with lowercase names; findByName matches case-sensitively, so "Pro"
 * yields null, and a null argument throws.
 */
package com.bralavo.clientandroid.sharedpreferences.model;

public enum SubscriptionType {
    PRO("pro"),
    BASIC("basic");

    private final String mName;

    SubscriptionType(String name) {
        mName = name;
    }

    public static SubscriptionType findByName(String name) {
        for (SubscriptionType s : values()) {
            if (name.equals(s.getName())) return s;
        }
        return null;
    }

    public String getName() {
        return mName;
    }
}
