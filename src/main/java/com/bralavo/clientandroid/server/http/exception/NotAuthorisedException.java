/*
 * Subtype of HttpServiceException that adds no fields or behaviour; its four constructors forward
 * message and cause to the superclass.
 */
package com.bralavo.clientandroid.server.http.exception;

public class NotAuthorisedException extends HttpServiceException {

	public NotAuthorisedException() {
		super();
	}

	public NotAuthorisedException(String detailMessage) {
		super(detailMessage);
	}

	public NotAuthorisedException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NotAuthorisedException(Throwable throwable) {
		super(throwable);
	}
	
}
