/*
 * Maps one city row for ORMLite. The id is supplied by the caller rather than generated. Each city
 * must link to a Country row and carry a sort position.
 */
package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Loading a City also refreshes its Country object, up to two levels of foreign references deep.
 */
@DatabaseTable
public class City implements Serializable {

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used for the Country field
    public static final String sCountryColumn = "country";

    // Used in sorting
    public static final String sSortOrderColumn = "sortOrder";

    // ORM id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;

    // Country of the city
    @DatabaseField(columnName = sCountryColumn, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private Country country;

    /**
     * The sortOrder column is non-null, so it must be set before the City is saved.
     * sSortOrderColumn lets queries order cities by this value.
     */
    @DatabaseField(columnName = sSortOrderColumn, canBeNull = false)
    private Integer sortOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
