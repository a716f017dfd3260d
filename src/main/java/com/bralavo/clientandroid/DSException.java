/*
 * Checked exception for the app, offering the four usual constructor forms. Each one passes its
 * arguments unchanged to Exception.
 */
package com.bralavo.clientandroid;

public class DSException extends Exception {

    public DSException() {
        super();
    }

    public DSException(final String message) {
        super(message);
    }

    public DSException(final String message, Throwable cause) {
        super(message, cause);
    }

    public DSException(final Throwable cause) {
        super(cause);
    }

}
