/*
 * Common base for the HTTP exceptions in this package, extending DSException; each constructor
 * passes its message and cause straight through.
 */
package com.bralavo.clientandroid.server.http.exception;

import com.bralavo.clientandroid.DSException;

public class HttpServiceException extends DSException {

	public HttpServiceException() {
		super();
	}

	public HttpServiceException(String detailMessage) {
		super(detailMessage);
	}

	public HttpServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpServiceException(Throwable throwable) {
		super(throwable);
	}
	
}
