/*
 * Stores a Joda DateTime in a numeric column as milliseconds since the epoch and rebuilds it in
 * the UTC zone on read. ORMLite matches DateTime fields to this persister through the associated
 * class name. Writes reject any non-DateTime value with an SQLException and pass null through,
 * while reads hand the stored long to DateTimeUtils.
 */
package com.bralavo.clientandroid.db.ormlitetypes;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDataType;
import com.j256.ormlite.misc.SqlExceptionUtil;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class JodaDateTimeType extends BaseDataType {

    private static final JodaDateTimeType sSingleton = new JodaDateTimeType();
    /**
     * Lets ORMLite pick this persister for DateTime fields by class name.
     */
    private static final String[] sAssociatedClassNames = new String[]{"org.joda.time.DateTime"};

    /**
     * Filled lazily by getDateTimeClass and cached for later calls.
     */
    private static Class<?> sDateTimeClass = null;

    private JodaDateTimeType() {
        super(SqlType.LONG, new Class[]{});
    }

    protected JodaDateTimeType(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    public static JodaDateTimeType getSingleton() {
        return sSingleton;
    }

    @Override
    public String[] getAssociatedClassNames() {
        return sAssociatedClassNames;
    }

    @Override
    public Class<?> getPrimaryClass() {
        try {
            return getDateTimeClass();
        } catch (ClassNotFoundException e) {
            // Reports no primary class instead of failing when Joda is not on the classpath.
            return null;
        }
    }

    @Override
    public boolean isEscapedValue() {
        // Values are plain numbers, so they go into SQL without quotes.
        return false;
    }

    @Override
    public boolean isAppropriateId() {
        // A DateTime column cannot serve as the table id.
        return false;
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        return results.getLong(columnPos);
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // The default must be written as a millisecond count, for example "0" gives 0L; any other
        // text throws NumberFormatException.
        return Long.parseLong(defaultStr);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        if (javaObject == null) {
            return null;
        } else {
            if (!(javaObject instanceof DateTime)) {
                throw SqlExceptionUtil.create("Can't accept object of " + javaObject.getClass().getName() + " type!", null);
            }

            // The millisecond value is the same for any zone, so only the instant is stored and
            // the zone is lost on a round trip.
            return ((DateTime) javaObject).withZone(DateTimeZone.UTC).getMillis();
        }
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // Every value read back gets the UTC zone, whatever zone it was written with.
        return DateTimeUtils.newDateTime((Long) sqlArg, DateTimeZone.UTC);
    }

    private Class<?> getDateTimeClass() throws ClassNotFoundException {
        if (sDateTimeClass == null) {
            sDateTimeClass = Class.forName("org.joda.time.DateTime");
        }

        return sDateTimeClass;
    }
}
