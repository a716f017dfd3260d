/*
 * Generic mutable holder for two values of independent types, read and replaced through getters
 * and setters; it is Serializable, so it can travel in bundles or intents when both values are
 * serializable too.
 */
package com.bralavo.clientandroid.common;

import java.io.Serializable;

public class Pair<V1, V2> implements Serializable{
    private V1 mValue1;
    private V2 mValue2;

    public Pair(V1 value1, V2 value2){
        mValue1 = value1;
        mValue2 = value2;
    }

    /**
     * Leaves both values null until the setters are called.
     */
    public Pair(){

    }

    public V1 getValue1() {
        return mValue1;
    }

    public void setValue1(V1 value1) {
        mValue1 = value1;
    }

    public V2 getValue2() {
        return mValue2;
    }

    public void setValue2(V2 value2) {
        mValue2 = value2;
    }
}
