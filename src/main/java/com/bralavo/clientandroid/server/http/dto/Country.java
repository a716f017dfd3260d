/*
 * A country id with an optional sort order, null when unset.
 */
package com.bralavo.clientandroid.server.http.dto;

public class Country {

	public int id;
	public Integer sortOrder;
	
}
