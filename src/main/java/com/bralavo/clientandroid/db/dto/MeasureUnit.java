package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The id is not generated; it is the server's unit id. A value in this unit is the value in the
 * parameter's base unit multiplied by the factor. Loading a unit also loads its parameter.
 */
@DatabaseTable
public class MeasureUnit {

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used for the name field
    public static final String sNameColumn = "name";

    // Used for the factor field
    public static final String sFactorColumn = "factor";

    // Used for the displayedDecimalPlaces field
    public static final String sDisplayedDecimalPlacesColumn = "displayedDecimalPlaces";

    // Used for the parameter field
    public static final String sParameterColumn = "parameter";

    // ORM id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;

    // Unit name field
    @DatabaseField(columnName = sNameColumn, canBeNull = false)
    private String name;

    // Factor from the parameter's base unit
    @DatabaseField(columnName = sFactorColumn, canBeNull = false)
    private double factor;

    // Decimal places shown for values in this unit
    @DatabaseField(columnName = sDisplayedDecimalPlacesColumn, canBeNull = false)
    private int displayedDecimalPlaces;

    // Parameter the unit measures
    @DatabaseField(columnName = sParameterColumn, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private Parameter parameter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public int getDisplayedDecimalPlaces() {
        return displayedDecimalPlaces;
    }

    public void setDisplayedDecimalPlaces(int displayedDecimalPlaces) {
        this.displayedDecimalPlaces = displayedDecimalPlaces;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
