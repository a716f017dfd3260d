/*
 * Holds one diary entry as a bean of getters and setters, used both for records posted to the
 * diary endpoint and for records it returns. The accessors only store and return values. Nothing
 * is parsed, checked or converted, so any string, including null, passes through unchanged.
 */
package com.bralavo.clientandroid.server.http.dto;

public class DiaryRecord {

	/**
	 * The primitive fields start at zero or false until set, while the string fields start null.
	 */
	private long extId;
	private boolean valid;
	/**
	 * Date and time values are kept as strings in whatever format both sides exchange, and this
	 * class never reads them.
	 */
	private String utcDateTime;
	private String remindUtcDateTime;
	/**
	 * Readings and amounts are strings too, so units and decimal format are left to the code that
	 * fills or reads them.
	 */
	private String glucoseLevel;
	private String carbs;
	private String activity;
	private String bolusInsulin;
	private String basalInsulin;
	private String alcohol;
	private String alcoholDescription;
	private String activityDescription;
	private String carbsDescription;
	private String note;

	/**
	 * Kept as a long and passed through its accessors unchanged, like extId.
	 */
	private long signs;
	
	public long getExtId() {
		return extId;
	}

	public void setExtId(long extId) {
		this.extId = extId;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getUtcDateTime() {
		return utcDateTime;
	}

	public void setUtcDateTime(String utcDateTime) {
		this.utcDateTime = utcDateTime;
	}

	public String getRemindUtcDateTime() {
		return remindUtcDateTime;
	}

	public void setRemindUtcDateTime(String remindUtcDateTime) {
		this.remindUtcDateTime = remindUtcDateTime;
	}

	public String getGlucoseLevel() {
		return glucoseLevel;
	}

	public void setGlucoseLevel(String glucoseLevel) {
		this.glucoseLevel = glucoseLevel;
	}

	public String getCarbs() {
		return carbs;
	}

	public void setCarbs(String carbs) {
		this.carbs = carbs;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getBolusInsulin() {
		return bolusInsulin;
	}

	public void setBolusInsulin(String bolusInsulin) {
		this.bolusInsulin = bolusInsulin;
	}

	public String getBasalInsulin() {
		return basalInsulin;
	}

	public void setBasalInsulin(String basalInsulin) {
		this.basalInsulin = basalInsulin;
	}		

	public String getAlcohol() {
		return alcohol;
	}

	public void setAlcohol(String alcohol) {
		this.alcohol = alcohol;
	}

	public String getAlcoholDescription() {
		return alcoholDescription;
	}

	public void setAlcoholDescription(String alcoholDescription) {
		this.alcoholDescription = alcoholDescription;
	}

	public String getActivityDescription() {
		return activityDescription;
	}

	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}

	public String getCarbsDescription() {
		return carbsDescription;
	}

	public void setCarbsDescription(String carbsDescription) {
		this.carbsDescription = carbsDescription;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getSigns() {
		return signs;
	}

	public void setSigns(long signs) {
		this.signs = signs;
	}
		
}
