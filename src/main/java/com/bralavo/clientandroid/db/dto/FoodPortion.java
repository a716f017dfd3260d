package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Kept as a table that is created, rebuilt and emptied; nothing reads or writes its rows.
 */
@DatabaseTable
public class FoodPortion {

    // Used for the id field
    public static final String sIdColumn = "id";

    // ORM id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;
}
