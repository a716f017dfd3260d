/*
 * Maps a Joda DateTime field to a text column for ORMLite, using a date pattern taken from the
 * field's format or the base class default. Every conversion rebuilds a Joda formatter from that
 * SimpleDateFormat pattern and pins it to UTC, so writing prints the instant as UTC wall time and
 * reading parses the text back as a UTC DateTime. Reads take the column as a string, then
 * sqlArgToJava parses it. makeConfigObject supplies the per-field config that
 * convertDateStringConfig later resolves.
 */
package com.bralavo.clientandroid.db.ormlitetypes;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.BaseDateType;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class JodaDateTimeStringClass extends BaseDateType {

    private static final JodaDateTimeStringClass sSingleton = new JodaDateTimeStringClass();

    /**
     * Public and mutable, so changing it alters the default column width reported for every field
     * using this persister.
     */
    public static int sDefaultWidth = 50;

    private JodaDateTimeStringClass() {
        // The empty class list ties this persister to no Java type on its own, so a field has to
        // name it explicitly.
        super(SqlType.STRING, new Class[]{});
    }

    protected JodaDateTimeStringClass(SqlType sqlType, Class<?>[] classes) {
        super(sqlType, classes);
    }

    public static JodaDateTimeStringClass getSingleton() {
        return sSingleton;
    }

    @Override
    public Class<?> getPrimaryClass() {
        return byte[].class;
    }

    @Override
    public int getDefaultWidth() {
        return sDefaultWidth;
    }

    @Override
    public Object resultToSqlArg(FieldType fieldType, DatabaseResults results, int columnPos) throws SQLException {
        // Returns the raw text; parsing into a DateTime happens afterwards in sqlArgToJava.
        return results.getString(columnPos);
    }

    @Override
    public Object parseDefaultString(FieldType fieldType, String defaultStr) {
        // The default text must match the field's pattern; it is parsed and printed again, so the
        // returned value is the normalized string that would be stored, not a DateTime.
        DateStringFormatConfig dateFormatConfig = convertDateStringConfig(fieldType, defaultDateFormatConfig);

        // the pattern that we saved the format with happens to work with DateTimeFormat
        DateTimeFormatter df = DateTimeFormat.forPattern(
                ((SimpleDateFormat) dateFormatConfig.getDateFormat()).toPattern()).withZoneUTC();

        DateTime dateTime = df.parseDateTime(defaultStr);
        return df.print(dateTime);
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        String dateStr = (String) sqlArg;
        DateStringFormatConfig dateFormatConfig =
                convertDateStringConfig(fieldType, defaultDateFormatConfig);

        // the pattern that we saved the format with happens to work with DateTimeFormat
        DateTimeFormatter df = DateTimeFormat.forPattern(
                ((SimpleDateFormat) dateFormatConfig.getDateFormat()).toPattern()).withZoneUTC();

        // A string carrying no zone is read as UTC, and the resulting DateTime is in the UTC zone.
        return df.parseDateTime(dateStr);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        DateStringFormatConfig dateFormatConfig =
                convertDateStringConfig(fieldType, defaultDateFormatConfig);

        // the pattern that we saved the format with happens to work with DateTimeFormat
        DateTimeFormatter df = DateTimeFormat.forPattern(
                ((SimpleDateFormat) dateFormatConfig.getDateFormat()).toPattern()).withZoneUTC();

        // Printing in UTC converts a DateTime from any zone to its UTC wall time, so the original
        // zone is not kept in the column.
        return df.print((DateTime) javaObject);
    }

    @Override
    public Object resultStringToJava(FieldType fieldType, String s, int i) {
        // The result string is already the stored text, so it takes the same path as a value read
        // through resultToSqlArg.
        return sqlArgToJava(fieldType, s, i);
    }

    @Override
    public Object makeConfigObject(FieldType fieldType) {
        // see if there is a format set in the field
        String format = fieldType.getFormat();

        // Without a field format the shared default config is reused instead of allocating a new
        // one.
        if (format == null) {
            return defaultDateFormatConfig;
        }

        return new DateStringFormatConfig(format);
    }
}
