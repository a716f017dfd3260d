/*
 * Subtype of HttpServiceException whose four constructors only pass message and cause to the
 * matching superclass constructors.
 */
package com.bralavo.clientandroid.server.http.exception;

public class HttpServerException extends HttpServiceException {

	public HttpServerException() {
		super();
	}

	public HttpServerException(String detailMessage) {
		super(detailMessage);
	}

	public HttpServerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpServerException(Throwable throwable) {
		super(throwable);
	}
	
}
