/*
 * Generic wrapper that exposes a response payload through a public data field.
 */
package com.bralavo.clientandroid.server.http;

public class AbstractResponse<T> {
    public T data;

    public AbstractResponse(T data) {
        this.data = data;
    }
}
