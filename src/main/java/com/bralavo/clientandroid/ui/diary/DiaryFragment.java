/*
 * Shows diary records in a sticky-header list and keeps them current, either as the whole diary or
 * as search results for one tag. A loader supplies the first data, and update events from the
 * event bus are merged into the loaded items off the main thread. Profile preference changes
 * trigger a full refresh. A null search tag means full diary mode; a non-null tag turns off live
 * updates, the options menu and the add button. Injection in onCreate must run before
 * onActivityCreated subscribes and registers listeners, and both are undone in onDestroy.
 */
package com.bralavo.clientandroid.ui.diary;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.bus.EventBus;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.events.DiaryRecordsUpdateEvent;
import com.bralavo.clientandroid.ui.editrecord.EditDiaryRecordActivity;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DiaryFragment extends AbstractLoadingSupportRoboguiceFragment<DiaryRecord> {
    private static final String sTag = "DiaryFragment";
    /**
     * Bundle key that keeps the search tag across recreation; it is written only when a tag is
     * set.
     */
    private static final String sSearchTagBundleKey = "searchTag";
    private static final int sAddDiaryRecordMenuIndex = 0;

    @Inject EventBus mEventBus;
    @Inject DataApi mDataApi;
    @Inject SharedPreferencesApi mSharedPreferencesApi;
    @Inject Locale mLocale;

    private DiaryAdapter mAdapter;
    private StickyListHeadersListView mList;
    private FloatingActionButton mFloatingButton;
    /**
     * Null means the full diary; any non-null value switches the screen to read-only search
     * results.
     */
    private String mSearchTag;
    private Subscription mDiaryRecordsUpdateEventSubscription;

    /**
     * The tag is kept only in a field, so after recreation it comes back through
     * onSaveInstanceState and onActivityCreated, not through this constructor.
     */
    @SuppressLint("ValidFragment")
    public DiaryFragment(String searchTag) {
        super();

        mSearchTag = searchTag;
        setHasOptionsMenu(true);
    }

    public DiaryFragment() {
        super();
        setHasOptionsMenu(true);
    }

    public String getSearchTag() {
        return mSearchTag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills the injected fields here so they are set before onActivityCreated uses the
        // preferences API and event bus.
        AppUtils.getAppComponent(this).inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // A saved tag overrides whatever the constructor set, so a recreated search screen stays
        // in search mode.
        if (savedInstanceState != null && savedInstanceState.containsKey(sSearchTagBundleKey)) {
            mSearchTag = savedInstanceState.getString(sSearchTagBundleKey);
        }
        // Paired with the unregister call in onDestroy.
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);

        subscribe();
        // Uses mFloatingButton, so configureContents must already have found it in the layout.
        createFloatingMenu();
    }

    private void subscribe() {
        mDiaryRecordsUpdateEventSubscription = mEventBus.subscribeUI(
                new EventBus.EventListener<DiaryRecordsUpdateEvent>() {
                    @Override
                    public void onEvent(final DiaryRecordsUpdateEvent event) {
                        // Search results are not updated live
                        if (mSearchTag == null) {
                            // Posts the merge to the UI thread, where processUpdates reads mItems
                            // and starts its background work.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    processUpdates(event.getDiaryRecords());
                                }
                            });
                        }
                    }
                }, DiaryRecordsUpdateEvent.class);
    }

    private void unsubscribe() {
        // Depends on subscribe having set the subscription in onActivityCreated.
        mDiaryRecordsUpdateEventSubscription.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unsubscribe();
        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    public Loader<List<DiaryRecord>> onCreateLoader(final int id, final Bundle args) {
        // Gives the loader the current search tag, locale and data access.
        return new DiaryRecordsLoader(getActivity(), mSearchTag, mLocale, mDataApi);
    }

    @Override
    protected void updateMainView(List<DiaryRecord> data) {
        // Replaces all adapter items with the loaded list.
        mAdapter.setItems(data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the key only for a non-null tag matches the containsKey check on restore.
        if (mSearchTag != null) {
            outState.putString(sSearchTagBundleKey, mSearchTag);
        }
    }

    private void launchEditActivity(DiaryRecord diaryRecord) {
        final Intent intent = new Intent(getActivity(), EditDiaryRecordActivity.class);
        intent.putExtra(EditDiaryRecordActivity.sDiaryRecordBundleKey, diaryRecord);
        // Started from the activity, so the result goes to the activity; onEmptyViewClick and the
        // add button start from the fragment instead.
        getActivity().startActivityForResult(intent, DiaryActivity.sCreateOrUpdateRequestCode);
    }

    @Override
    protected void configureContents(ViewGroup rootView, List<DiaryRecord> records) {

        final View rootLayer = View.inflate(getActivity(), R.layout.diary_fragment, rootView);

        mList = (StickyListHeadersListView) rootLayer.findViewById(R.id.list);
        mFloatingButton = (FloatingActionButton) rootLayer.findViewById(R.id.floating_button);

        // The adapter gets the click callbacks, so a tap on a measurement leads to
        // launchEditActivity.
        mAdapter = new DiaryAdapter(getActivity(), records, mDiaryRecordViewCallbacks, mLocale);
        mAdapter.setSearchTag(mSearchTag);
        mList.setAdapter(mAdapter);
        mList.setAreHeadersSticky(false);
        // Asks parent views not to intercept touch events, for the list and for the list it wraps.
        mList.requestDisallowInterceptTouchEvent(true);
        mList.getWrappedList().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    protected void onEmptyViewClick() {
        // No record extra is passed, so the edit screen opens for a new record.
        startActivityForResult(new Intent(getActivity(), EditDiaryRecordActivity.class), DiaryActivity.sCreateOrUpdateRequestCode);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // No diary menu while showing search results
        if (mSearchTag != null) {
            return;
        }

        menuInflater.inflate(R.menu.diary, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        // Binds the search widget to this activity's searchable configuration; turning off focus
        // keeps it from taking focus when the menu is built.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setFocusable(false);
        searchView.setFocusableInTouchMode(false);
    }

    /**
     * Merges updated records into the current items: replaces or removes existing ones by id,
     * adds new valid ones and sorts the result by date, newest first.
     * @param newDiaryRecords
     */
    private void processUpdates(final List<DiaryRecord> newDiaryRecords) {
        // Checked again here as well as in the event listener, so search results are never changed
        // by updates.
        if (mSearchTag != null) {
            return;
        }

        // Nothing loaded yet, reload everything
        if (mItems.isEmpty()) {
            refreshWithProgress();
            return;
        }

        Observable.fromCallable(new Callable<List<DiaryRecord>>() {
            public List<DiaryRecord> call() throws Exception {
                // Works on a copy so mItems itself is not changed on the background thread.
                List<DiaryRecord> records = Lists.newArrayList(mItems);

                // Example: items with ids 1, 2, 3 and updates 2 (valid), 3 (invalid), 5 (valid)
                // give 1, the new 2 and 5, then the list is sorted by date.
                for (DiaryRecord record : newDiaryRecords) {
                    boolean recordUpdatesItemInTheCurrentAdapter = false;

                    int recordIndex = 0;

                    for (DiaryRecord adapterRecord : records) {
                        if (adapterRecord.getId() == record.getId()) {
                            recordUpdatesItemInTheCurrentAdapter = true;

                            if (record.isValid()) {
                                records.set(recordIndex, record);
                            } else {
                                // Removing during the for-each is only safe because of the break
                                // that follows; a further iteration would throw
                                // ConcurrentModificationException.
                                records.remove(recordIndex);
                            }

                            break;
                        }

                        recordIndex += 1;
                    }

                    // A record whose id is not in the list is added only if valid, so an invalid
                    // one for an unknown id is dropped.
                    if (!recordUpdatesItemInTheCurrentAdapter && record.isValid()) {
                        records.add(record);
                    }
                }

                // Newest records first
                Collections.sort(records, new Comparator<DiaryRecord>() {

                    @Override
                    public int compare(DiaryRecord lhs, DiaryRecord rhs) {
                        // Swapping the operands reverses natural order: when lhs is earlier, the
                        // result is positive and lhs sorts after rhs.
                        return rhs.getDateTime().compareTo(lhs.getDateTime());
                    }
                });

                return records;
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<List<DiaryRecord>>() {
              @Override
              public void call(List<DiaryRecord> diaryRecords) {
                  // Runs on the main thread because of observeOn, so the merged list can reach the
                  // UI.
                  updateItems(diaryRecords);
              }
          }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                  Log.e(sTag, "Error processing diary records updates.", throwable);
                  // On failure the current items stay as they were and only a toast is shown.
                  UiUtils.showToastShort(getActivity(), R.string.toast_common_unexpected_error);
              }
          });
    }

    private void createFloatingMenu() {
        // The add button is hidden for search results.
        mFloatingButton.setVisibility(mSearchTag == null ? View.VISIBLE : View.GONE);
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent addNewDiaryRecordIntent = new Intent(getActivity(), EditDiaryRecordActivity.class);
                startActivityForResult(addNewDiaryRecordIntent, DiaryActivity.sCreateOrUpdateRequestCode);
            }
        });
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_diary_activity;
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return R.string.toast_common_unexpected_error;
    }

    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener
            = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            // Refreshes only for keys recognised as profile constants; other preference changes
            // are ignored.
            if (Constants.ProfileConstants.isProfileConstant(s)) {
                refresh();
            }
        }
    };


    private DiaryRecordView.Callbacks mDiaryRecordViewCallbacks = new DiaryRecordView.Callbacks() {
        @Override
        public void onMeasurementItemClick(View view, DiaryRecord diaryRecord, ParameterType parameter) {
            // The clicked parameter is not used; any measurement tap opens the whole record for
            // editing.
            launchEditActivity(diaryRecord);
        }
    };
}
