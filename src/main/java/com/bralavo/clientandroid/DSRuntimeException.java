/*
 * Unchecked counterpart of DSException with the same four constructors. Each forwards to
 * RuntimeException, so callers do not have to declare or catch it.
 */
package com.bralavo.clientandroid;

public class DSRuntimeException extends RuntimeException {

    public DSRuntimeException() {
        super();
    }

    public DSRuntimeException(final String message) {
        super(message);
    }

    public DSRuntimeException(final String message, Throwable cause) {
        super(message, cause);
    }

    public DSRuntimeException(final Throwable cause) {
        super(cause);
    }

}
