/*
 * Subtype of HttpServiceException with the same four pass-through constructors and no state of its
 * own.
 */
package com.bralavo.clientandroid.server.http.exception;

public class NetworkException extends HttpServiceException {

	public NetworkException() {
		super();
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}

	public NetworkException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetworkException(Throwable throwable) {
		super(throwable);
	}
	
}
