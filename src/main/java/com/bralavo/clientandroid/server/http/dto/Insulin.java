/*
 * Describes one insulin returned by the insulins call, with per-language names held in the nested
 * translation list.
 */
package com.bralavo.clientandroid.server.http.dto;

import java.util.List;

public class Insulin {

	public static class Translation {
		
		public String languageCode;
		public String localName;
		
	}
	
	public int id;
	public String name;
	public double activeHours;
	public String actionCurve;
	public String insulinType;
	public List<Translation> translations;
	
}
