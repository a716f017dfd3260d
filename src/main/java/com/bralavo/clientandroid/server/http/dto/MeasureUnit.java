/*
 * A measure unit with a factor, displayed decimals and optional order.
 */
package com.bralavo.clientandroid.server.http.dto;

public class MeasureUnit {

	public int id;
	public String name;
	public double factor;
	public int displayedDecimalPlaces;
	public Integer sortOrder;
	
}
