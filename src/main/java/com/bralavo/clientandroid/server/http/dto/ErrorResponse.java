/*
 * An error code and message, both kept as plain strings.
 */
package com.bralavo.clientandroid.server.http.dto;

public class ErrorResponse {

	public String errorCode;
	public String message;
	
}
