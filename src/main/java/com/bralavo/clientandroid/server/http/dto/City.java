/*
 * A city id with an optional sort order, null when unset.
 */
package com.bralavo.clientandroid.server.http.dto;

public class City {

	public int id;
	public Integer sortOrder;
	
}
