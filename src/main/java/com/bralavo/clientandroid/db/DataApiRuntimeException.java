/*
 * Unchecked exception that DataApiImpl throws for database failures, holding a message and
 * optionally the cause.
 */
package com.bralavo.clientandroid.db;

public class DataApiRuntimeException extends RuntimeException {

    public DataApiRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public DataApiRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
