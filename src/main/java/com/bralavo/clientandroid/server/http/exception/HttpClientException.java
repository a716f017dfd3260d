/*
 * Wraps a Retrofit error together with a code and message supplied by the caller, and keeps the
 * original error for inspection.
 */
package com.bralavo.clientandroid.server.http.exception;

import retrofit.RetrofitError;

public class HttpClientException extends HttpServiceException {

	private String mCode;
	private String mMessage;
	private RetrofitError mRetrofitError;

	public HttpClientException(RetrofitError retrofitError, String code, String message) {
		super(retrofitError);
		mCode = code;
		mMessage = message;
		mRetrofitError = retrofitError;
	}
	
	public String getCode() {
		return mCode;
	}

	/**
	 * Returns the supplied message, which may be null, in place of the superclass message.
	 */
	@Override
	public String getMessage() {
		return mMessage;
	}

	public RetrofitError getRetrofitError() {
		return mRetrofitError;
	}	
}
