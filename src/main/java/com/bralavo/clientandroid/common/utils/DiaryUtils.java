/*
 * Gathers helpers for diary records: parsing stored strings, counting and averaging measured
 * values, decoding sign bit masks, and looking up display strings, colors and drawables by
 * building resource names. The statistics methods take a ValuesExtractor, which decides per record
 * whether it applies (isApplicable) and what number it yields (getValueInMeasureUnits). Records it
 * rejects are skipped, and the methods return null rather than dividing by zero when none remain.
 * getValueExtractorForParameter and filterDiaryRecordsForParameter map a ParameterType to the
 * matching extractor or record field, so a caller can filter records for one parameter and pass
 * that parameter's extractor to the statistics.
 */
package com.bralavo.clientandroid.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.DiaryRecordSigns;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.extractors.ActivityValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.AlcoholValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BasalInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.CarbsValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.GlucoseValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class DiaryUtils {
    /**
     * Splits on ';' into entries and each entry on '#' into an integer key and a double value,
     * keeping input order and duplicates: "1#2.5;3#4" gives (1, 2.5) then (3, 4.0). The input must
     * be non-empty and every entry must hold '#'; otherwise Integer.valueOf or the index into
     * keyValue throws. Text after a second '#' in an entry is ignored.
     */
    public static List<Pair<Integer, Double>> parsePairsFromString(String sPairs) {
        String[] arrPair = sPairs.split(";");
        List<Pair<Integer, Double>> pairs = Lists.newArrayList();
        for (String sPair : arrPair) {
            String[] keyValue = sPair.split("#");
            pairs.add(new Pair<>(Integer.valueOf(keyValue[0]), Double.valueOf(keyValue[1])));
        }
        return pairs;
    }

    /**
     * Starts a record stamped with DateTimeUtils.newDateTime() and marked valid; every other field
     * keeps DiaryRecord's defaults.
     */
    public static DiaryRecord newDiaryRecord() {
        DiaryRecord newDiaryRecord = new DiaryRecord();
        newDiaryRecord.setDateTime(DateTimeUtils.newDateTime());
        newDiaryRecord.setValid(true);
        return newDiaryRecord;
    }

    /**
     * Treats each '#' as the start of a tag that runs to the next space; starting at index 1 skips
     * the text before the first '#'. For "ate #lunch out #lunch #late" the parts are "lunch out ",
     * "lunch " and "late", giving the tags lunch and late. The HashSet drops duplicates, so the
     * returned order is not the note's order. A null note gives an empty immutable list.
     */
    public static List<String> extractTagsFromNote(String sNote) {
        if (sNote == null) {
            return Collections.emptyList();
        }

        Set<String> setTags = Sets.newHashSet();
        String[] arrParts = sNote.split("#");
        for (int i = 1; i < arrParts.length; i++) {
            setTags.add(arrParts[i].split(" ")[0].trim());
        }

        return Lists.newArrayList(setTags);
    }

    /**
     * Counts applicable records at or below the limit, so a value exactly equal to
     * dLowGlucoseLimit counts. getValueInMeasureUnits is only asked for records the extractor
     * accepts, and its output is compared with the limit with no conversion here.
     */
    public static int countHypos(final GlucoseValuesExtractor glucoseValuesExtractor, List<DiaryRecord> diaryRecords, final double dLowGlucoseLimit) {
        return Lists.newArrayList(Iterables.filter(diaryRecords,
                new Predicate<DiaryRecord>() {
                    public boolean apply(DiaryRecord diaryRecord) {
                        return glucoseValuesExtractor.isApplicable(diaryRecord) &&
                                glucoseValuesExtractor.getValueInMeasureUnits(diaryRecord) <= dLowGlucoseLimit;
                    }
                })).size();
    }

    /**
     * Mirror of countHypos for the upper bound: with limits 4.0 and 10.0, a reading of 10.0 is
     * counted here and not by countHypos.
     */
    public static int countHypers(final GlucoseValuesExtractor glucoseValuesExtractor, List<DiaryRecord> diaryRecords, final double dHighGlucoseLimit) {
        return Lists.newArrayList(Iterables.filter(diaryRecords,
                new Predicate<DiaryRecord>() {
                    public boolean apply(DiaryRecord diaryRecord) {
                        return glucoseValuesExtractor.isApplicable(diaryRecord) &&
                                glucoseValuesExtractor.getValueInMeasureUnits(diaryRecord) >= dHighGlucoseLimit;
                    }
                })).size();
    }

    /**
     * Mean over applicable records only, because the divisor counts only those records: values 4
     * and 6 plus one rejected record give 5.0. Returns null when no record applies, an empty list
     * included, so callers handle null instead of NaN.
     */
    public static Double computeAverage(List<DiaryRecord> records, ValuesExtractor valuesExtractor) {
        double dTotal = 0;
        int cnt = 0;
        for (DiaryRecord diaryRecord : records) {
            if (valuesExtractor.isApplicable(diaryRecord)) {
                dTotal += valuesExtractor.getValueInMeasureUnits(diaryRecord);
                cnt++;
            }
        }
        if (cnt == 0) {
            return null;
        }

        return dTotal / cnt;
    }

    /**
     * Population standard deviation: the squared distances from the mean are divided by the number
     * of applicable records, not by that number minus one. For values 2, 4 and 6 the mean is 4,
     * the squares sum to 8 and the result is sqrt(8/3), about 1.63. A single applicable record
     * gives 0.
     */
    public static Double computeDeviation(List<DiaryRecord> records, ValuesExtractor valuesExtractor) {
        if (records.isEmpty()) return null;

        // A null average means no record applies, so the method returns before the second pass.
        Double dAvg = DiaryUtils.computeAverage(records, valuesExtractor);
        if (dAvg == null) return null;

        double dSquareSum = 0;
        int cnt = 0;
        for (DiaryRecord diaryRecord : records) {
            if (valuesExtractor.isApplicable(diaryRecord)) {
                dSquareSum += Math.pow(valuesExtractor.getValueInMeasureUnits(diaryRecord) - dAvg, 2);
                cnt++;
            }
        }

        if (cnt == 0) {
            return null;
        }

        return Math.sqrt(dSquareSum / cnt);
    }

    /**
     * Sums applicable values and divides by the number of distinct calendar days that have at
     * least one applicable record, not by the length of the period. Values 10 and 20 on one day
     * and 30 on another give 60 / 2 = 30. Days with no applicable record do not lower the result.
     */
    public static Double computeAveragePerDay(List<DiaryRecord> records, ValuesExtractor valuesExtractor) {
        if (records.isEmpty()) return null;

        double dTotal = 0;
        Set<Object> daySet = Sets.newHashSet();
        for (DiaryRecord record : records) {
            if (!valuesExtractor.isApplicable(record)) continue;

            dTotal += valuesExtractor.getValueInMeasureUnits(record);
            // Setting the time of day to zero maps every record from the same date to one set
            // entry, so the set size is the day count.
            daySet.add(record.getDateTime().withTime(0, 0, 0, 0));
        }
        // Null when nothing applied, which also keeps the division from running with a zero count.
        return daySet.isEmpty() ? null : dTotal / daySet.size();
    }

    /**
     * Tests each known sign's mask against the record's bit field and includes the sign when any
     * of its bits is set. With getSigns() equal to 5 and signs whose masks are 1, 2 and 4, the
     * signs with masks 1 and 4 are returned, in DiaryRecordSigns.items() order.
     */
    public static List<DiaryRecordSigns> extractSignsFromRecord(DiaryRecord diaryRecord) {
        List<DiaryRecordSigns> signsList = Lists.newArrayList();
        for (DiaryRecordSigns signs : DiaryRecordSigns.items()) {
            if ((signs.getMask() & diaryRecord.getSigns()) != 0L) {
                signsList.add(signs);
            }
        }
        return signsList;
    }

    /**
     * Inflates the sign icon layout with no parent, so the caller must attach the returned view.
     * The image and label come from the sign's resource ids and sit over a fixed background
     * drawable.
     */
    public static View createDiaryRecordSignsView(Context context, DiaryRecordSigns signs) {
        View diaryRecordSignsView = View.inflate(context, R.layout.edit_diary_record_signs_icon, null);

        ImageView ivSigns = (ImageView) diaryRecordSignsView.findViewById(R.id.iv_signs);
        TextView tvSigns = (TextView) diaryRecordSignsView.findViewById(R.id.tv_signs);

        ivSigns.setImageResource(signs.getImageResourceId());
        tvSigns.setText(signs.getStringResourceId());
        ivSigns.setBackground(context.getResources().getDrawable(R.drawable.signs_back));

        return diaryRecordSignsView;
    }

    /**
     * Sum of applicable values; returns null rather than 0 when nothing applies, so a real total
     * of zero stays distinct from no data.
     */
    public static Double computeTotal(List<DiaryRecord> records, ValuesExtractor valuesExtractor) {
        double dTotal = 0;
        int cnt = 0;
        for (DiaryRecord diaryRecord : records) {
            if (valuesExtractor.isApplicable(diaryRecord)) {
                dTotal += valuesExtractor.getValueInMeasureUnits(diaryRecord);
                cnt++;
            }
        }
        if (cnt == 0) return null;
        return dTotal;
    }

    /**
     * Builds the preference key read by getMeasureUnit: the name "glucose" gives
     * "pref_key_glucose_measure_unit".
     */
    public static String getMeasureUnitPrefKey(String measureUnitDataName) {
        return "pref_key_" + measureUnitDataName + "_measure_unit";
    }

    /**
     * Resolves a string resource named by convention, such as "parameter_glucose_display_name".
     * getIdentifier returns 0 when Constants.sPackageName has no such resource, and getString then
     * throws Resources.NotFoundException, so every name passed in needs a matching string.
     */
    public static String getParameterDisplayName(Context context, String parameterDataName) {
        String dataName = "parameter_" + parameterDataName + "_display_name";
        int id = context.getResources().getIdentifier(dataName, "string", Constants.sPackageName);
        String displayName = context.getString(id);
        return displayName;
    }

    /**
     * Same lookup, using the "measure_unit_" + name + "_display_name" resource.
     */
    public static String getMeasureUnitDisplayName(Context context, String measureUnitDataName) {
        String dataName = "measure_unit_" + measureUnitDataName + "_display_name";
        int id = context.getResources().getIdentifier(dataName, "string", Constants.sPackageName);
        String displayName = context.getString(id);
        return displayName;
    }

    /**
     * Same lookup, using the "text_" + name + "_description" resource.
     */
    public static String getParameterDescriptionDisplayText(Context context, String parameterDataName) {
        String dataName = "text_" + parameterDataName + "_description";
        int id = context.getResources().getIdentifier(dataName, "string", Constants.sPackageName);
        String displayText = context.getString(id);
        return displayText;
    }

    /**
     * Same lookup, using the "_display_short_name" suffix that the two unit helpers below rely on.
     */
    public static String getMeasureUnitDisplayShortName(Context context, String measureUnitDataName) {
        String dataName = "measure_unit_" + measureUnitDataName + "_display_short_name";
        int id = context.getResources().getIdentifier(dataName, "string", Constants.sPackageName);
        String displayShortName = context.getString(id);
        return displayShortName;
    }

    /**
     * Reads the chosen glucose unit id from preferences, loads that MeasureUnit and turns its name
     * into the short display string.
     */
    public static String getGlucoseMeasureUnitShortName(DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Context context) {
        MeasureUnit glucoseMeasureUnit = dataApi.getMeasureUnit(sharedPreferencesApi.getGlucoseMeasureUnitId());
        return DiaryUtils.getMeasureUnitDisplayShortName(context, glucoseMeasureUnit.getName());
    }

    /**
     * Same chain as the glucose variant, using the carbs unit preference.
     */
    public static String getCarbsMeasureUnitShortName(DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Context context) {
        MeasureUnit carbsMeasureUnit = dataApi.getMeasureUnit(sharedPreferencesApi.getCarbsMeasureUnitId());
        return DiaryUtils.getMeasureUnitDisplayShortName(context, carbsMeasureUnit.getName());
    }

    /**
     * Builds a new extractor on every call, each one from the same three dependencies. Any
     * ParameterType constant not listed here throws IllegalArgumentException.
     */
    public static ValuesExtractor getValueExtractorForParameter(ParameterType parameterType, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi, Context context) {
        switch (parameterType) {
            case GLUCOSE:
                return new GlucoseValuesExtractor(dataApi, sharedPreferencesApi, context);
            case BOLUS_INSULIN:
                return new BolusInsulinValuesExtractor(dataApi, sharedPreferencesApi, context);
            case BASAL_INSULIN:
                return new BasalInsulinValuesExtractor(dataApi, sharedPreferencesApi, context);
            case CARBS:
                return new CarbsValuesExtractor(dataApi, sharedPreferencesApi, context);
            case ACTIVITY:
                return new ActivityValuesExtractor(dataApi, sharedPreferencesApi, context);
            case ALCOHOL:
                return new AlcoholValuesExtractor(dataApi, sharedPreferencesApi, context);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Keeps the records whose field for the given parameter is non-null, in input order, in a new
     * list. The predicate runs while the list is copied, so an unhandled type throws on the first
     * record, but an empty input returns an empty list without throwing.
     */
    public static List<DiaryRecord> filterDiaryRecordsForParameter(List<DiaryRecord> records, final ParameterType parameterType) {
        return Lists.newArrayList(Iterables.filter(records, new Predicate<DiaryRecord>() {
            @Override
            public boolean apply(DiaryRecord record) {
                switch (parameterType) {
                    case GLUCOSE:
                        if (record.getGlucoseLevel() == null) {
                            return false;
                        }
                        return true;
                    case BOLUS_INSULIN:
                        if (record.getBolusInsulin() == null) {
                            return false;
                        }
                        return true;
                    case BASAL_INSULIN:
                        if (record.getBasalInsulin() == null) {
                            return false;
                        }
                        return true;
                    case CARBS:
                        if (record.getCarbs() == null) {
                            return false;
                        }
                        return true;
                    case ACTIVITY:
                        if (record.getActivity() == null) {
                            return false;
                        }
                        return true;
                    case ALCOHOL:
                        if (record.getAlcohol() == null) {
                            return false;
                        }
                        return true;
                    default:
                        throw new IllegalArgumentException();

                }
            }
        }));
    }

    /**
     * Looks up the unit id stored under getMeasureUnitPrefKey(measureUnitCode) and passes -1 to
     * DataApi when the preference is absent.
     */
    public static MeasureUnit getMeasureUnit(String measureUnitCode, DataApi dataApi, SharedPreferencesApi sharedPreferencesApi) {
        int measureUnitId = sharedPreferencesApi.getCustomInt(getMeasureUnitPrefKey(measureUnitCode), -1);
        return dataApi.getMeasureUnit(measureUnitId);
    }

    /**
     * Resolves the color resource "parameter_" + name; as with the string lookups, a missing
     * resource gives id 0 and getColor throws.
     */
    public static int getParameterColor(Context context, String parameterDataName) {
        int id = context.getResources().getIdentifier("parameter_" + parameterDataName, "color", Constants.sPackageName);
        return context.getResources().getColor(id);
    }

    /**
     * Same convention for drawables, such as "diary_diary_record_carbs_background".
     */
    public static Drawable getParameterBackground(Context context, String parameterDataName) {
        int id = context.getResources().getIdentifier("diary_diary_record_" + parameterDataName + "_background", "drawable", Constants.sPackageName);
        return context.getResources().getDrawable(id);
    }

    /**
     * Puts the device id in the high 32 bits and the record id in the low 32 bits. Device 3 and
     * record 7 give 3 << 32 = 12884901888, and OR 7 gives 12884901895. Bits of deviceId above its
     * lower 32 are shifted out.
     */
    public static long composeExtId(long deviceId, int recordId) {
        long extId = deviceId << 32;
        extId = extId | recordId;

        return extId;
    }
}
