/*
 * One ad: image and target URLs plus an expiry, all strings.
 */
package com.bralavo.clientandroid.server.http.dto;

public class Ads {

	public String imageUrl;
	public String targetUrl;
	public String expireDateTime;
	
}
