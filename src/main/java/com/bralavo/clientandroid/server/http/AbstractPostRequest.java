/*
 * Generic wrapper that carries a request payload in a public data field.
 */
package com.bralavo.clientandroid.server.http;

public class AbstractPostRequest<T> {
    public T data;

    public AbstractPostRequest(T data) {
        this.data = data;
    }
}
