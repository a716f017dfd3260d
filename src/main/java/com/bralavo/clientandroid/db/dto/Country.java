package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The id is not generated, so the caller must set it before the row is created.
 */
@DatabaseTable
public class Country implements Serializable {

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used in sorting
    public static final String sSortOrderColumn = "sortOrder";

    // ORM id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;

    // Must be set before saving; a null value is rejected by the non-null column.
    @DatabaseField(columnName = sSortOrderColumn, canBeNull = false)
    private Integer sortOrder;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }
}
