/*
 * Converts between the server DTOs in server.http.dto and the local DTOs in db.dto, with one
 * static map overload per type; the compiler picks the overload by the argument's static type. The
 * server-to-local mappers cover parameters, ads, insulins, measure units, countries, cities and
 * diary records. Only diary records are also mapped the other way, from local to server. Dates go
 * through DateTimeUtils, and parsing is done in the UTC zone. Diary quantities go through
 * HttpUtils.formatToHttpDouble outward and parseHttpDouble inward.
 */
package com.bralavo.clientandroid.server.http;

import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.db.dto.Ads;
import com.bralavo.clientandroid.db.dto.City;
import com.bralavo.clientandroid.db.dto.Country;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.server.http.dto.DiaryRecord;

import org.joda.time.DateTimeZone;

public class Mappers {
    /**
     * Copies only the id and name.
     */
    public static Parameter map(com.bralavo.clientandroid.server.http.dto.Parameter parameter) {
        Parameter result = new Parameter();
        result.setId(parameter.id);
        result.setName(parameter.name);
        return result;
    }

    /**
     * The expiry is parsed in the UTC zone; the image and target URLs are copied as given.
     */
    public static Ads map(com.bralavo.clientandroid.server.http.dto.Ads ads) {
        Ads result = new Ads();
        result.setExpireDateTime(DateTimeUtils.parseDateTime(ads.expireDateTime, DateTimeZone.UTC));
        result.setImageUrl(ads.imageUrl);
        result.setTargetUrl(ads.targetUrl);
        return result;
    }

    /**
     * The insulin type is converted by Insulin.InsulinType.parse rather than copied; the id, name,
     * active hours and action curve pass through unchanged.
     */
    public static Insulin map(com.bralavo.clientandroid.server.http.dto.Insulin insulin) {
        Insulin result = new Insulin();
        result.setId(insulin.id);
        result.setName(insulin.name);
        result.setActiveHours(insulin.activeHours);
        result.setInsulinType(Insulin.InsulinType.parse(insulin.insulinType));
        result.setActionCurve(insulin.actionCurve);
        return result;
    }

    /**
     * Copies the id, name, factor and displayed decimal places one to one.
     */
    public static MeasureUnit map(com.bralavo.clientandroid.server.http.dto.MeasureUnit measureUnit) {
        MeasureUnit result = new MeasureUnit();
        result.setName(measureUnit.name);
        result.setId(measureUnit.id);
        result.setFactor(measureUnit.factor);
        result.setDisplayedDecimalPlaces(measureUnit.displayedDecimalPlaces);
        return result;
    }

    /**
     * Only the id and sort order are taken; the City mapper below does the same.
     */
    public static Country map(com.bralavo.clientandroid.server.http.dto.Country country) {
        Country result = new Country();
        result.setId(country.id);
        result.setSortOrder(country.sortOrder);
        return result;
    }

    /**
     * Mirrors the Country mapper field for field, copying only the id and sort order.
     */
    public static City map(com.bralavo.clientandroid.server.http.dto.City city) {
        City result = new City();
        result.setId(city.id);
        result.setSortOrder(city.sortOrder);
        return result;
    }

    /**
     * Local-to-server direction. The UTC date and the remind date are formatted by DateTimeUtils.
     * Each quantity (glucose, carbs, basal and bolus insulin, alcohol, activity) goes through
     * formatToHttpDouble, while the text fields, extId, valid flag and signs are copied.
     */
    public static DiaryRecord map(com.bralavo.clientandroid.db.dto.DiaryRecord record) {
        DiaryRecord result = new DiaryRecord();
        result.setUtcDateTime(DateTimeUtils.formatDateTime(record.getUtcDateTime()));
        // The remind time is optional. When the local record has none, the server record's remind
        // field keeps the value a new DiaryRecord starts with.
        if (record.getRemindUtcDateTime() != null) {
            result.setRemindUtcDateTime(DateTimeUtils.formatDateTime(record.getRemindUtcDateTime()));
        }
        result.setExtId(record.getExtId());
        result.setNote(record.getNote());
        result.setValid(record.isValid());
        result.setGlucoseLevel(HttpUtils.formatToHttpDouble(record.getGlucoseLevel()));
        result.setCarbs(HttpUtils.formatToHttpDouble(record.getCarbs()));
        result.setBasalInsulin(HttpUtils.formatToHttpDouble(record.getBasalInsulin()));
        result.setBolusInsulin(HttpUtils.formatToHttpDouble(record.getBolusInsulin()));
        result.setAlcohol(HttpUtils.formatToHttpDouble(record.getAlcohol()));
        result.setActivity(HttpUtils.formatToHttpDouble(record.getActivity()));
        result.setCarbsDescription(record.getCarbsDescription());
        result.setAlcoholDescription(record.getAlcoholDescription());
        result.setActivityDescription(record.getActivityDescription());
        result.setSigns(record.getSigns());
        return result;
    }

    /**
     * Server-to-local direction. Both dates are parsed in the UTC zone, and each quantity goes
     * through parseHttpDouble, the counterpart of the formatter used in the other direction.
     */
    public static com.bralavo.clientandroid.db.dto.DiaryRecord map(DiaryRecord record) {
        com.bralavo.clientandroid.db.dto.DiaryRecord result = new com.bralavo.clientandroid.db.dto.DiaryRecord();
        result.setUtcDateTime(DateTimeUtils.parseDateTime(record.getUtcDateTime(), DateTimeZone.UTC));
        // As with the outbound mapping, a missing remind time leaves the local field at its
        // initial value instead of being parsed.
        if (record.getRemindUtcDateTime() != null) {
            result.setRemindUtcDateTime(DateTimeUtils.parseDateTime(record.getRemindUtcDateTime(),DateTimeZone.UTC));
        }
        result.setValid(record.isValid());
        result.setExtId(record.getExtId());
        result.setNote(record.getNote());
        result.setSigns(record.getSigns());
        result.setGlucoseLevel(HttpUtils.parseHttpDouble(record.getGlucoseLevel()));
        result.setCarbs(HttpUtils.parseHttpDouble(record.getCarbs()));
        result.setActivity(HttpUtils.parseHttpDouble(record.getActivity()));
        result.setBolusInsulin(HttpUtils.parseHttpDouble(record.getBolusInsulin()));
        result.setBasalInsulin(HttpUtils.parseHttpDouble(record.getBasalInsulin()));
        result.setAlcohol(HttpUtils.parseHttpDouble(record.getAlcohol()));
        result.setCarbsDescription(record.getCarbsDescription());
        result.setActivityDescription(record.getActivityDescription());
        result.setAlcoholDescription(record.getAlcoholDescription());
        // The record is marked synced because its content came from the server; the outbound
        // mapper never sets or reads this flag.
        result.setSynced(true);
        return result;
    }
}
