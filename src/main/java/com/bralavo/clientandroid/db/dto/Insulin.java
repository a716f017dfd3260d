/*
 * Describes one insulin kind stored through ORMLite, with a caller-assigned id, a required name,
 * active hours, type and action curve. The nested InsulinType enum pairs each constant with a
 * lowercase label. Its parse method maps a label back to a constant, or to null when nothing
 * matches.
 */
package com.bralavo.clientandroid.db.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.StringUtils;

@DatabaseTable
public class Insulin {

    // Used for the id field
    public static final String sIdColumn = "id";

    // Used for the name field
    public static final String sNameColumn = "name";

    // Used for the active hours field
    public static final String sActiveHoursColumn = "activeHours";

    // Used for the insulinType field
    public static final String sInsulinTypeColumn = "insulinType";

    // Used for the actionCurve field
    public static final String sActionCurveColumn = "actionCurve";

    // ORM unique id
    @DatabaseField(columnName = sIdColumn, id = true)
    private int id;

    // Insulin name field
    @DatabaseField(columnName = sNameColumn, canBeNull = false)
    private String name;

    // Insulin active hours field
    @DatabaseField(columnName = sActiveHoursColumn, canBeNull = false)
    private double activeHours;

    /**
     * No dataType is given, so ORMLite stores the enum constant's name(), e.g. RAPID, not the
     * lowercase label that getName returns and parse reads.
     */
    @DatabaseField(columnName = sInsulinTypeColumn, canBeNull = false)
    private InsulinType insulinType;

    /**
     * Required text; this class stores it as given and does not interpret its format.
     */
    @DatabaseField(columnName = sActionCurveColumn, canBeNull = false)
    private String actionCurve;

    /**
     * Four insulin categories, each carrying a lowercase label separate from the Java constant
     * name.
     */
    public enum InsulinType {
        RAPID("rapid"),
        SHORT("short"),
        INTERMEDIATE("intermediate"),
        LONG("long");

        /**
         * The lowercase label used by getName and parse. It is distinct from Enum.name(), which
         * returns the upper-case constant.
         */
        private final String name;

        InsulinType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear scan comparing each constant's label with the argument, case-sensitively.
         * StringUtils.equals is null-safe, so parse(null) returns null without throwing. Input
         * like "Rapid" also returns null, because it differs in case from "rapid".
         */
        public static InsulinType parse(String name) {
            for (InsulinType type: InsulinType.values()) {
                if (StringUtils.equals(type.name, name)) {
                    return type;
                }
            }
            return null;
        }
    }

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

    public double getActiveHours() {
        return activeHours;
    }

    public void setActiveHours(double activeHours) {
        this.activeHours = activeHours;
    }

    public InsulinType getInsulinType() {
        return insulinType;
    }

    public void setInsulinType(InsulinType insulinType) {
        this.insulinType = insulinType;
    }

    public String getActionCurve() {
        return actionCurve;
    }

    public void setActionCurve(String actionCurve) {
        this.actionCurve = actionCurve;
    }
}
