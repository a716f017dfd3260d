/*
 * Carries the user's profile for the profile calls as public fields with no logic, in both the
 * post and the get. Birth date, injection times, ratios and sensitivity factors are strings, the
 * glucose limits are floats, and the remaining settings are ints and flags.
 */
package com.bralavo.clientandroid.server.http.dto;

public class UserProfile {

	public String firstName;
	public String lastName;
	public String birthDate;
	public String gender;
	public int diabetesType;
	public int city;
	public int basalInsulin;
	public int basalInsulinMeasureUnit;
	public String basalInsulinFirstInjectionTime;
	public String basalInsulinSecondInjectionTime;
	public boolean remindAboutBasalInsulinFirstInjection;
	public boolean remindAboutBasalInsulinSecondInjection;
	public int bolusInsulin;
	public int bolusInsulinMeasureUnit;
	public String insulinToCarbsRatios;
	public String insulinSensitivityFactors;
	public float lowGlucose;
	public float highGlucose;
	public int glucoseMeasureUnit;
	public int carbsMeasureUnit;
	public int carbsInBu;
	public int activityMeasureUnit;
	public int alcoholMeasureUnit;
	
}
