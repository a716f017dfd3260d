/*
 * Generic mutable holder for three values of independent types. Unlike Pair it does not implement
 * Serializable, so it cannot be put into a bundle as a serializable extra.
 */
package com.bralavo.clientandroid.common;

public class Triple<V1, V2, V3> {
    private V1 mValue1;
    private V2 mValue2;
    private V3 mValue3;

    public Triple(V1 value1, V2 value2, V3 value3){
        mValue1 = value1;
        mValue2 = value2;
        mValue3 = value3;
    }

    /**
     * Leaves all three values null; fill them in through the setters.
     */
    public Triple(){

    }


    public V1 getValue1() {
        return mValue1;
    }

    public void setValue1(V1 mValue1) {
        this.mValue1 = mValue1;
    }

    public V2 getValue2() {
        return mValue2;
    }

    public void setValue2(V2 mValue2) {
        this.mValue2 = mValue2;
    }

    public V3 getValue3() {
        return mValue3;
    }

    public void setValue3(V3 mValue3) {
        this.mValue3 = mValue3;
    }


}
