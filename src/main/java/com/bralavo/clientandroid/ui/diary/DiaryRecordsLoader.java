/*
 * Loads valid diary records in a loader and, when a tag is given, narrows them to whole days:
 * every record on a day where at least one record carries the tag is kept, in the order DataApi
 * returned them.
 */
package com.bralavo.clientandroid.ui.diary;

import android.content.Context;

import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTime;

public class DiaryRecordsLoader extends ThrowableLoader<List<DiaryRecord>> {

    final Locale mLocale;
    final DataApi mDataApi;
    private String mTag;

    public DiaryRecordsLoader(Context context, String tag, Locale locale, DataApi dataApi) {
        super(context);
        // Surrounding whitespace is dropped, so " sport " matches the tag sport; null means no
        // filtering.
        this.mTag = tag == null ? null : tag.trim();
        this.mLocale = locale;
        this.mDataApi = dataApi;
    }

    @Override
    public List<DiaryRecord> loadData() throws Exception {
        List<DiaryRecord> diaryRecords = mDataApi.getAllValidDiaryRecords(false);
        if (mTag == null) {
            return diaryRecords;
        } else {
            // First pass collects the midnight, in each DateTime's own zone, of every day with a
            // record carrying exactly this tag; contains on the tags list is an exact,
            // case-sensitive match.
            final Set<DateTime> datesFitTag = Sets.newHashSet(Iterables.transform(Iterables.filter(diaryRecords, new Predicate<DiaryRecord>() {
                @Override
                public boolean apply(DiaryRecord diaryRecord) {
                    return diaryRecord.getTagsList().contains(mTag);
                }
            }), new Function<DiaryRecord, DateTime>() {
                @Override
                public DateTime apply(DiaryRecord input) {
                    return input.getDateTime().withTime(0, 0, 0, 0);
                }
            }));

            // Second pass keeps every record whose day is in that set. For example, a 09:00 record
            // tagged sport also brings in that day's 08:00 and 21:00 records, even though they
            // lack the tag.
            return Lists.newArrayList(Iterables.filter(diaryRecords, new Predicate<DiaryRecord>() {
                @Override
                public boolean apply(DiaryRecord diaryRecord) {
                    return datesFitTag.contains(diaryRecord.getDateTime().withTime(0, 0, 0, 0));
                }
            }));
        }
    }
}
