/*
 * A named parameter together with the list of its measure units.
 */
package com.bralavo.clientandroid.server.http.dto;

import java.util.List;

public class Parameter {

	public int id;
	public String name;
	public List<MeasureUnit> measureUnits;
	
}
