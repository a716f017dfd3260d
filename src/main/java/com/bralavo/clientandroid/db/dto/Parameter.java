package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The id is not generated; it is the server's parameter id. The name is one of the ParameterType
 * names and is what getParameterByName looks up.
 */
@DatabaseTable
public class Parameter {

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used for the name field
    public static final String sNameColumn = "name";

    // ORM id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;

    // Parameter name field
    @DatabaseField(columnName = sNameColumn, canBeNull = false)
    private String name;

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
}
