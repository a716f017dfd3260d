/*
 * Response wrapper that adds two frequency fields, in hours and minutes, to the inherited data.
 */
package com.bralavo.clientandroid.server.http;

public class AbstractRepeatableResponse<T> extends AbstractResponse<T> {
    public int queryFreqHours;
    public int showFreqMin;

    public AbstractRepeatableResponse(T data) {
        super(data);
    }
}
