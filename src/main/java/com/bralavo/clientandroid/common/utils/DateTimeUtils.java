/*
 * Formats and parses Joda DateTime values with fixed patterns, with the system's locale-dependent
 * date and time patterns, or with per-locale year, month and day fields. It also creates DateTime
 * instances in the JVM default zone and converts them between that zone and UTC. Formatters for
 * the fixed patterns are kept per thread, while the locale-specific ones are built on every call.
 */
package com.bralavo.clientandroid.common.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeUtils {
    private static final String sDateFormat = "yyyy/MM/dd";
    private static final String sTimeFormat = "HH:mm:ss";
    private static final String sTimeFormatNoSeconds = "HH:mm";
    private static final String sDateTimeFormat = "yyyy/MM/dd HH:mm:ss";
    private static final String sYearFormat = "yyyy";
    private static final String sMonthFullFormat = "MMMM";
    private static final String sMonthShortFormat = "MMM";
    private static final String sDayFormat = "dd";

    /**
     * Each thread gets its own formatter, created lazily on its first get(); the other ThreadLocal
     * fields below follow the same pattern.
     */
    private static ThreadLocal<DateTimeFormatter> dateFormats = new ThreadLocal<DateTimeFormatter>(){
        @Override
        protected DateTimeFormatter initialValue() {
            return DateTimeFormat.forPattern(sDateFormat);
        }
    };
    private static ThreadLocal<DateTimeFormatter> dateTimeFormats = new ThreadLocal<DateTimeFormatter>(){
        @Override
        protected DateTimeFormatter initialValue() {
            return DateTimeFormat.forPattern(sDateTimeFormat);
        }
    };
    private static ThreadLocal<DateTimeFormatter> timeFormats = new ThreadLocal<DateTimeFormatter>(){
        @Override
        protected DateTimeFormatter initialValue() {
            return DateTimeFormat.forPattern(sTimeFormat);
        }
    };

    private static ThreadLocal<DateTimeFormatter> timeFormatsNoSeconds = new ThreadLocal<DateTimeFormatter>(){
        @Override
        protected DateTimeFormatter initialValue() {
            return DateTimeFormat.forPattern(sTimeFormatNoSeconds);
        }
    };

    /**
     * Built fresh on every call because the locale changes how month names and digits are printed.
     */
    public static String formatYear(DateTime dateTime, Locale locale){
        return DateTimeFormat.forPattern(sYearFormat).withLocale(locale).print(dateTime);
    }

    public static String formatMonthFull(DateTime dateTime, Locale locale){
        return DateTimeFormat.forPattern(sMonthFullFormat).withLocale(locale).print(dateTime);
    }

    public static String formatMonthShort(DateTime dateTime, Locale locale){
        return DateTimeFormat.forPattern(sMonthShortFormat).withLocale(locale).print(dateTime);
    }

    public static String formatDay(DateTime dateTime, Locale locale){
        return DateTimeFormat.forPattern(sDayFormat).withLocale(locale).print(dateTime);
    }

    public static String formatTime(DateTime dateTime) {
        return timeFormats.get().print(dateTime);
    }
    public static String formatTimeNoSeconds(DateTime dateTime) {
        return timeFormatsNoSeconds.get().print(dateTime);
    }
    /**
     * Yields "yyyy/MM/dd HH:mm", joining the two fixed formats with a single space.
     */
    public static String formatDateTimeNoSeconds(DateTime dateTime) {
        return formatDate(dateTime) + " " + formatTimeNoSeconds(dateTime);
    }

    public static String formatDate(DateTime dateTime) {
        return dateFormats.get().print(dateTime);
    }

    public static String formatDateWithLocalFormat(DateTime dateTime, Context context, Locale locale) {
        // The cast assumes Android returns a SimpleDateFormat. Its Java pattern is reused as a
        // Joda pattern, which only works for letters both libraries read the same way; the given
        // locale is applied to the Joda output.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        SimpleDateFormat fmt = (SimpleDateFormat) dateFormat;
        return DateTimeFormat.forPattern(fmt.toPattern()).withLocale(locale).print(dateTime);
    }

    public static String formatDateTimeWithLocalFormat(DateTime dateTime, Context context, Locale locale) {
        return formatDateWithLocalFormat(dateTime, context, locale) + " " + formatTimeNoSeconds(dateTime);
    }

    public static String formatDateTime(DateTime dateTime) {
        return dateTimeFormats.get().print(dateTime);
    }
    
    public static DateTime parseTime(String dateTime){
        // The pattern holds only time fields, so the date part of the result takes the formatter's
        // default values.
        return timeFormats.get().parseDateTime(dateTime);
    }

    public static DateTime parseDate(String dateTime){
        return dateFormats.get().parseDateTime(dateTime);
    }

    public static DateTime parseDateTime(String dateTime, DateTimeZone timeZone){
        // The string is read as wall-clock time in timeZone, and the result carries that zone.
        return dateTimeFormats.get().withZone(timeZone).parseDateTime(dateTime);
    }

    public static DateTimeFormatter getLocalDateFormat(Context context){
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        SimpleDateFormat fmt = (SimpleDateFormat) dateFormat;
        return DateTimeFormat.forPattern(fmt.toPattern());
    }

    public static DateTimeFormatter getLocalTimeFormat(Context context){
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(context);
        SimpleDateFormat fmt = (SimpleDateFormat) dateFormat;
        return DateTimeFormat.forPattern(fmt.toPattern());
    }

    /**
     * Keeps the same instant and changes only the zone used for the field values.
     */
    public static DateTime toLocalTime(DateTime dateTime){
        return dateTime.withZone(DateTimeUtils.getCurrentTimezone());
    }

    public static DateTime toUTCTime(DateTime dateTime){
        return dateTime.withZone(DateTimeZone.UTC);
    }

    public static DateTime newDateTime(){
        return newDateTime(getCurrentTimezone());
    }

    /**
     * datetime is in milliseconds since the epoch.
     */
    public static DateTime newDateTime(long datetime){
        return newDateTime(datetime, getCurrentTimezone());
    }

    public static DateTime newDateTime(DateTimeZone timeZone){
        return newDateTime(System.currentTimeMillis(), timeZone);
    }

    public static DateTime newDateTime(long datetime, DateTimeZone timeZone){
        return new DateTime(datetime, timeZone);
    }

    /**
     * Reads TimeZone.getDefault() on each call, so a change to the default zone applies to the
     * next DateTime created here.
     */
    private static DateTimeZone getCurrentTimezone(){
        return DateTimeZone.forTimeZone(TimeZone.getDefault());
    }

    public static DateTime startOfDay(){
        // Sets the current day's time to 00:00:00.000 in the default zone.
        return newDateTime().withMillisOfDay(0);
    }

    public static DateTime endOfDay(){
        // Last millisecond of the current day in the default zone.
        return newDateTime().withTime(23,59,59,999);
    }
}
