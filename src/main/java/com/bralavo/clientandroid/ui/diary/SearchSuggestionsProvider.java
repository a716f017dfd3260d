/*
 * Serves search-box suggestions of diary tags through a ContentProvider. onCreate injects DataApi
 * and EventBus, subscribes to DiaryRecordsUpdateEvent, then seeds an id-keyed cache of records
 * from DataApi and derives the tag set from it. Each update event adds valid records, drops
 * invalid ones and rebuilds the tag set, and query filters that set by the typed text. Insert,
 * delete and update change nothing.
 */
package com.bralavo.clientandroid.ui.diary;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Subscription;

public class SearchSuggestionsProvider extends ContentProvider {
    private static final UriMatcher sUriMatcher;
    private static final int sRootUriCode = 0;
    private static final int sSearchSuggestQueryUriCode = 1;
    public static final String sAuthority = "com.bralavo.clientandroid.diary.search_suggestions";
    public static final String sSearchSuggestQuery = SearchManager.SUGGEST_URI_PATH_QUERY;
    @Inject
    DataApi mDataApi;
    @Inject
    EventBus mBus;
    private Subscription mDiaryRecordsUpdatedSubscription;

    /**
     * Records are keyed by id, so a later event for the same record replaces or removes its entry
     * instead of adding a second one.
     */
    private Map<Integer, DiaryRecord> mDiaryRecordWithTagById = Maps.newHashMap();
    /**
     * Union of the cached records' tags; a tag used by several records becomes a single
     * suggestion.
     */
    private Set<String> mTags = Sets.newHashSet();

    static {
        // URIs that match nothing return sRootUriCode, so only the suggestion path yields code 1
        // and every other URI falls to the default branches.
        sUriMatcher = new UriMatcher(sRootUriCode);
        sUriMatcher.addURI(sAuthority, sSearchSuggestQuery, sSearchSuggestQueryUriCode);
    }

    public interface Tags extends BaseColumns {
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/com.bralavo.clientandroid.diary.diary_records_by_tag";

    }

    @Override
    public boolean onCreate() {
        AppUtils.getAppComponent(getContext()).inject(this);
        subscribe();
        // The initial cache holds the records DataApi returns as valid records with a note.
        for (DiaryRecord diaryRecord : mDataApi.getValidDiaryRecordsWithNote()) {
            mDiaryRecordWithTagById.put(diaryRecord.getId(), diaryRecord);
        }
        refreshTags();
        return true;
    }

    /**
     * Rebuilds from scratch so tags of removed or edited records disappear: with record 1 tagged a
     * and b and record 2 tagged b, invalidating record 1 leaves only b. Synchronized with query,
     * so a query never iterates a half-built set.
     */
    private synchronized void refreshTags() {
        mTags.clear();
        for (DiaryRecord diaryRecord : mDiaryRecordWithTagById.values()) {
            mTags.addAll(diaryRecord.getTagsList());
        }
    }

    private void subscribe() {
        mDiaryRecordsUpdatedSubscription = mBus.subscribeUI(new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
            @Override
            public void onEvent(DiaryRecordsUpdateEvent event) {
                for (DiaryRecord diaryRecord : event.getDiaryRecords()) {
                    if (diaryRecord.isValid()) {
                        mDiaryRecordWithTagById.put(diaryRecord.getId(), diaryRecord);
                    } else {
                        mDiaryRecordWithTagById.remove(diaryRecord.getId());
                    }
                }
                refreshTags();
            }
        }, DiaryRecordsUpdateEvent.class);
    }

    private void unsubscribe() {
        mDiaryRecordsUpdatedSubscription.unsubscribe();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (sUriMatcher.match(uri)) {
            case sSearchSuggestQueryUriCode:
                // The typed text arrives in selectionArgs[0]; missing, empty or blank input yields
                // no cursor rather than every tag.
                if (selectionArgs == null || selectionArgs.length == 0) {
                    return null;
                }
                final String searchQuery = selectionArgs[0].trim();
                if (searchQuery.isEmpty()) {
                    return null;
                }

                // Columns follow SearchManager's suggestion contract: the tag is both the text
                // shown and the intent data returned when it is picked.
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA});
                int id = 0;
                // Substring match, case-sensitive: with tags sport, sports day and sleep, input "
                // sp " becomes sp and returns sport and sports day with ids 1 and 2, numbered in
                // the set's iteration order, which is not sorted.
                for (final String tag : Iterables.filter(mTags, new Predicate<String>() {
                    @Override
                    public boolean apply(String input) {
                        return input.contains(searchQuery);
                    }
                })) {
                    id++;
                    matrixCursor.addRow(new Object[]{id, tag, tag});
                }
                return matrixCursor;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case sSearchSuggestQueryUriCode:
                return Tags.CONTENT_ITEM_TYPE;
            default:
                // Any other URI reports the plain text type.
                return "text";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only provider: insert, delete and update store nothing and report no rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
