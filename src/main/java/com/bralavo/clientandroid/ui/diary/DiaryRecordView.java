/*
 * Renders one diary record as a row: the entry time coloured by glucose against the user's high
 * and low limits, six measurement items filled by per-parameter values extractors, an alarm icon,
 * and a collapsible panel of tags, signs, note, carbs, activity and alcohol descriptions and
 * reminder time. The hosting Context must implement both ContextDataProvider and
 * ValuesExtractorProvider, because the constructor casts it to each. setDiaryRecord binds
 * everything and must come before setAdditionalInfoPanelExpanded, which reads the bound record.
 * Tapping the time toggles the panel, and tapping a measurement item is passed with its
 * ParameterType to the Callbacks given to setCallbacks.
 */
package com.bralavo.clientandroid.ui.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.enums.DiaryRecordSigns;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.ValuesExtractorProvider;
import com.bralavo.clientandroid.ui.common.extractors.ActivityValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.AlcoholValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.CarbsValuesExtractor;
import com.bralavo.clientandroid.ui.common.extractors.ValuesExtractor;
import com.bralavo.clientandroid.ui.reminders.alarms.AlarmUtils;

import java.util.List;

public class DiaryRecordView extends FrameLayout {
    /**
     * Length of both arrow rotations, in milliseconds.
     */
    private static final int sAnimationDurationMillis = 100;

    private DiaryRecord mDiaryRecord;
    /**
     * True while the extra-info container is shown. Only expandAdditionalInfoPanel,
     * collapseAdditionalInfoPanel and the no-extra-info branch of setDiaryRecord change it, which
     * keeps it in step with the container's visibility and the arrow's rotation.
     */
    private boolean mAdditionalInfoPanelExpanded = false;

    private Callbacks mCallbacks;
    private DiaryRecordItemView mGlucoseItem;
    private DiaryRecordItemView mBolusInsulinItem;
    private DiaryRecordItemView mBasalInsulinItem;
    private DiaryRecordItemView mAlcoholItem;
    private DiaryRecordItemView mCarbsItem;
    private DiaryRecordItemView mActivityItem;
    private View mIvExpandAdditionalInfo;
    private TextView mTvTime;
    private View mTagsContainer;
    private TextView mTvTags;
    private TextView mTvTagsLabel;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLlSignsContainer;
    private View mNoteContainer;
    private TextView mTvNote;
    private ViewGroup mCarbsDescriptionContainer;
    private TextView mTvCarbsDescription;
    private ViewGroup mActivityDescriptionContainer;
    private TextView mTvActivityDescription;
    private ViewGroup mAlcoholDescriptionContainer;
    private TextView mTvAlcoholDescription;
    private ViewGroup mReminderContainer;
    private TextView mTvReminder;
    private ViewGroup mAdditionalInfoContainer;
    private ImageView mIvAlarm;
    private ViewGroup mLlContainer;

    private ContextDataProvider mContextDataProvider;
    private ValuesExtractorProvider mValuesExtractorProvider;

    public DiaryRecordView(Context context) {
        this(context, null);
    }

    public DiaryRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiaryRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children cannot take focus, so focus stays on this view as a whole rather than moving to
        // the inner item views.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Inflates the layout into this FrameLayout; every lookup below depends on the ids in that
        // layout.
        inflate(context, R.layout.diary_diary_record, this);
        mGlucoseItem = (DiaryRecordItemView) findViewById(R.id.glucose);
        mBolusInsulinItem = (DiaryRecordItemView) findViewById(R.id.bolus_insulin);
        mBasalInsulinItem = (DiaryRecordItemView) findViewById(R.id.basal_insulin);
        mAlcoholItem = (DiaryRecordItemView) findViewById(R.id.alcohol);
        mCarbsItem = (DiaryRecordItemView) findViewById(R.id.carbs);
        mActivityItem = (DiaryRecordItemView) findViewById(R.id.activity);
        mIvExpandAdditionalInfo = findViewById(R.id.iv_expand_additional_info);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTagsContainer = findViewById(R.id.ll_tags_container);
        mTvTags = (TextView) findViewById(R.id.tv_tags);
        mTvTagsLabel = (TextView) findViewById(R.id.tv_tags_header);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_view_signs);
        mLlSignsContainer = (LinearLayout) findViewById(R.id.ll_signs_container);
        mNoteContainer = findViewById(R.id.ll_note_container);
        mTvNote = (TextView) findViewById(R.id.tv_note);
        mCarbsDescriptionContainer = (ViewGroup) findViewById(R.id.ll_carbs_description_container);
        mTvCarbsDescription = (TextView) findViewById(R.id.tv_carbs_description);
        mActivityDescriptionContainer = (ViewGroup) findViewById(R.id.ll_activity_description_container);
        mTvActivityDescription = (TextView) findViewById(R.id.tv_activity_description);
        mAlcoholDescriptionContainer = (ViewGroup) findViewById(R.id.ll_alcohol_description_container);
        mTvAlcoholDescription = (TextView) findViewById(R.id.tv_alcohol_description);
        mReminderContainer = (ViewGroup) findViewById(R.id.ll_reminder_container);
        mTvReminder = (TextView) findViewById(R.id.tv_reminder);
        mAdditionalInfoContainer = (ViewGroup) findViewById(R.id.ll_additional_info_container);
        mIvAlarm = (ImageView) findViewById(R.id.iv_alarm);
        mLlContainer = (ViewGroup) findViewById(R.id.ll_container);

        // Both casts throw ClassCastException if the context lacks the interface, so this view can
        // only be built from a host that supplies data APIs, preferences, locale and values
        // extractors.
        mContextDataProvider = (ContextDataProvider) context;
        mValuesExtractorProvider = (ValuesExtractorProvider) context;

        // Listeners are attached once here and read the current record at click time, so later
        // setDiaryRecord calls need no rewiring.
        configureViewListeners();
    }

    private void configureViewListeners() {
        mGlucoseItem.setOnClickListener(new CommonOnClickListener(mGlucoseItem, ParameterType.GLUCOSE));
        mBolusInsulinItem.setOnClickListener(new CommonOnClickListener(mBolusInsulinItem, ParameterType.BOLUS_INSULIN));
        mBasalInsulinItem.setOnClickListener(new CommonOnClickListener(mBasalInsulinItem, ParameterType.BASAL_INSULIN));
        mAlcoholItem.setOnClickListener(new CommonOnClickListener(mAlcoholItem, ParameterType.ALCOHOL));
        mCarbsItem.setOnClickListener(new CommonOnClickListener(mCarbsItem, ParameterType.CARBS));
        mActivityItem.setOnClickListener(new CommonOnClickListener(mActivityItem, ParameterType.ACTIVITY));
    }

    public boolean isAdditionalInfoPanelExpanded() {
        return mAdditionalInfoPanelExpanded;
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public DiaryRecord getDiaryRecord() {
        return mDiaryRecord;
    }

    /**
     * Rebinds the view to a record. When the new record has extra info, the expanded flag and
     * container visibility are left as they were, so an open row stays open with refreshed
     * contents; otherwise the panel is forced closed.
     */
    public void setDiaryRecord(DiaryRecord diaryRecord) {
        mDiaryRecord = diaryRecord;
        // Time styling reads mDiaryRecord, so the field must be assigned before this call.
        refreshTime();

        updateDiaryRecordItemViewValues(mGlucoseItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.GLUCOSE), mDiaryRecord);
        updateDiaryRecordItemViewValues(mBolusInsulinItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.BOLUS_INSULIN), mDiaryRecord);
        updateDiaryRecordItemViewValues(mBasalInsulinItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.BASAL_INSULIN), mDiaryRecord);
        updateDiaryRecordItemViewValues(mAlcoholItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.ALCOHOL), mDiaryRecord);
        updateDiaryRecordItemViewValues(mCarbsItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.CARBS), mDiaryRecord);
        updateDiaryRecordItemViewValues(mActivityItem, mValuesExtractorProvider.provideValuesExtractor(ParameterType.ACTIVITY), mDiaryRecord);
        // The alarm icon appears only when AlarmUtils reports a reminder for this record.
        mIvAlarm.setVisibility((AlarmUtils.isReminderSetForDiaryRecord(diaryRecord)) ? View.VISIBLE : View.GONE);

        // Each configure call below shows or hides its own section, so a record with only a note
        // still gets the panel, with tags, signs and the other sections hidden.
        if (isAdditionalInfoAvailable()) {
            mIvExpandAdditionalInfo.setVisibility(View.VISIBLE);
            // Tags
            configureTagsView(mDiaryRecord);
            // Signs
            configureSignsView(mDiaryRecord);
            // Note
            configureNoteView(mDiaryRecord);
            // Carbs
            configureDescriptionView(mDiaryRecord, new CarbsValuesExtractor(mContextDataProvider.provideDataApi(), mContextDataProvider.provideSharedPreferencesApi(), getContext()), mCarbsDescriptionContainer, mTvCarbsDescription);
            // Activity
            configureDescriptionView(mDiaryRecord, new ActivityValuesExtractor(mContextDataProvider.provideDataApi(), mContextDataProvider.provideSharedPreferencesApi(), getContext()), mActivityDescriptionContainer, mTvActivityDescription);
            // Alcohol
            configureDescriptionView(mDiaryRecord, new AlcoholValuesExtractor(mContextDataProvider.provideDataApi(), mContextDataProvider.provideSharedPreferencesApi(), getContext()), mAlcoholDescriptionContainer, mTvAlcoholDescription);
            // Reminder
            configureReminderView(mDiaryRecord);

            // Set again on every bind with extra info; the guards inside expand and collapse keep
            // the flag and the arrow consistent with each tap.
            mTvTime.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdditionalInfoPanelExpanded) {
                        collapseAdditionalInfoPanel();
                    } else {
                        expandAdditionalInfoPanel();
                    }
                }
            });
        } else {
            // Resets the flag and visuals so a row rebound from a record with extra info to one
            // without does not keep an open panel; clearAnimation drops the arrow's fill-after
            // rotation back to its resting angle.
            mAdditionalInfoPanelExpanded = false;
            mIvExpandAdditionalInfo.clearAnimation();
            mIvExpandAdditionalInfo.setVisibility(View.GONE);
            mAdditionalInfoContainer.setVisibility(View.GONE);
            mTvTime.setOnClickListener(null);
        }
    }

    /**
     * No-op when already open, so repeated calls do not replay the arrow animation from 0 degrees.
     */
    private void expandAdditionalInfoPanel() {
        if (mAdditionalInfoPanelExpanded) {
            return;
        }
        mAdditionalInfoContainer.setVisibility(View.VISIBLE);
        mIvExpandAdditionalInfo.startAnimation(getExpandRotationAnimation());
        mAdditionalInfoPanelExpanded = true;
    }

    /**
     * No-op when already closed, for the same reason as in expandAdditionalInfoPanel.
     */
    private void collapseAdditionalInfoPanel() {
        if (!mAdditionalInfoPanelExpanded) {
            return;
        }
        mAdditionalInfoContainer.setVisibility(View.GONE);
        mIvExpandAdditionalInfo.startAnimation(getCollapseRotationAnimation());
        mAdditionalInfoPanelExpanded = false;
    }

    /**
     * Public setter for restoring expansion state. It returns early when nothing changes, and
     * otherwise acts only if the bound record has extra info, so asking to expand a record without
     * any leaves the flag false. A record must already be bound, since isAdditionalInfoAvailable
     * dereferences mDiaryRecord.
     */
    public void setAdditionalInfoPanelExpanded(boolean additionalInfoPanelExpanded) {
        if (mAdditionalInfoPanelExpanded == additionalInfoPanelExpanded) {
            return;
        }
        if (isAdditionalInfoAvailable()) {
            if (additionalInfoPanelExpanded) {
                expandAdditionalInfoPanel();
            } else {
                collapseAdditionalInfoPanel();
            }
        }
    }

    private RotateAnimation getExpandRotationAnimation() {
        // Turns the arrow from 0 to 90 degrees around its own centre, at half its width and
        // height.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(sAnimationDurationMillis);
        // Keeps the final 90-degree pose after the animation ends; without it the arrow would snap
        // back to 0 while the panel stays open.
        rotateAnim.setFillAfter(true);
        return rotateAnim;
    }

    private RotateAnimation getCollapseRotationAnimation() {
        // Reverse of the expand rotation, 90 back to 0 degrees, with the same pivot, duration and
        // fill-after.
        RotateAnimation rotateAnim = new RotateAnimation(90.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(sAnimationDurationMillis);
        rotateAnim.setFillAfter(true);
        return rotateAnim;
    }

    /**
     * True if the record has signs, a note, an activity, alcohol or carbs description, tags, or a
     * reminder according to AlarmUtils; this decides whether the arrow and the time toggle are
     * offered at all.
     */
    private boolean isAdditionalInfoAvailable() {
        return mDiaryRecord.hasSigns() || mDiaryRecord.hasNote() || mDiaryRecord.hasActivityDescription() || mDiaryRecord.hasAlcoholDescription()
                || mDiaryRecord.hasCarbsDescription() || mDiaryRecord.hasTags() || AlarmUtils.isReminderSetForDiaryRecord(mDiaryRecord);
    }

    /**
     * Writes the time without seconds and picks its text style from the record's glucose value.
     */
    private void refreshTime() {
        mTvTime.setText(DateTimeUtils.formatTimeNoSeconds(mDiaryRecord.getDateTime()));

        double highGlucose = mContextDataProvider.provideSharedPreferencesApi().getHighGlucose();
        double lowGlucose = mContextDataProvider.provideSharedPreferencesApi().getLowGlucose();
        // Null when the record has no glucose value, in which case the default style is used.
        Double glucose = mValuesExtractorProvider.provideValuesExtractor(ParameterType.GLUCOSE).getValueInMeasureUnits(mDiaryRecord);

        if (glucose == null) {
            mTvTime.setTextAppearance(getContext(), R.style.Text_DiaryRecordTime);
        } else if (glucose >= highGlucose) {
            mTvTime.setTextAppearance(getContext(), R.style.Text_DiaryRecordTime_HighGlucose);
        } else if (glucose <= lowGlucose) {
            mTvTime.setTextAppearance(getContext(), R.style.Text_DiaryRecordTime_LowGlucose);
        } else {
            mTvTime.setTextAppearance(getContext(), R.style.Text_DiaryRecordTime);
        }
    }

    /**
     * For a record matching the searched tag, opens the panel so the tags are visible and
     * highlights them; passing false restores the dark colour but does not collapse the panel.
     */
    public void setMatchesTag(boolean matchesTag) {
        if (matchesTag) {
            expandAdditionalInfoPanel();
            mTvTags.setTextColor(getResources().getColor(R.color.text_matches_tag));
            mTvTagsLabel.setTextColor(getResources().getColor(R.color.text_matches_tag));
        } else {
            mTvTags.setTextColor(getResources().getColor(R.color.text_dark));
            mTvTagsLabel.setTextColor(getResources().getColor(R.color.text_dark));
        }
    }

    /**
     * Hands the record and its parameter's extractor to the item view, which fills in its own
     * value.
     */
    private void updateDiaryRecordItemViewValues(DiaryRecordItemView diaryRecordItemView, ValuesExtractor valuesExtractor, DiaryRecord diaryRecord) {
        diaryRecordItemView.setData(diaryRecord, valuesExtractor);
    }

    /**
     * Hides the tags row for records without tags; otherwise shows them formatted as hashtags.
     */
    private void configureTagsView(DiaryRecord diaryRecord) {
        if (!diaryRecord.hasTags()) {
            mTagsContainer.setVisibility(View.GONE);
        } else {
            mTagsContainer.setVisibility(View.VISIBLE);
            mTvTags.setText(formatTagsStringForDiaryRecord(diaryRecord));
        }
    }

    /**
     * Rebuilds the strip of sign icons on every bind.
     */
    private void configureSignsView(DiaryRecord diaryRecord) {
        if (!diaryRecord.hasSigns()) {
            mHorizontalScrollView.setVisibility(View.GONE);
        } else {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            List<DiaryRecordSigns> signsList = DiaryUtils.extractSignsFromRecord(diaryRecord);
            // Removes icons from a previous record first; without this, rebinding would append to
            // the old ones.
            mLlSignsContainer.removeAllViews();
            for (DiaryRecordSigns sign : signsList) {
                // Each sign gets its own freshly inflated item, not attached to any parent until
                // added below, with its image taken from the enum's resource id.
                View horizontalItem = inflate(getContext(), R.layout.diary_signs_tooltip_view_item, null);
                ((ImageView) horizontalItem.findViewById(R.id.iv_signs)).setImageResource(sign.getImageResourceId());
                // A blank spacer as wide as the padding_5 dimension follows every icon, including
                // the last.
                View separatorView = new View(getContext());
                separatorView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.padding_5), ViewGroup.LayoutParams.MATCH_PARENT));
                mLlSignsContainer.addView(horizontalItem);
                mLlSignsContainer.addView(separatorView);
                horizontalItem.invalidate();
                separatorView.invalidate();
            }
            // Marks the container for a full layout and redraw after its children have changed.
            mLlSignsContainer.forceLayout();
            mLlSignsContainer.invalidate();
        }
    }

    /**
     * Shows the note text, or hides the note row when the record has none.
     */
    private void configureNoteView(DiaryRecord diaryRecord) {
        if (!diaryRecord.hasNote()) {
            mNoteContainer.setVisibility(View.GONE);
        } else {
            mNoteContainer.setVisibility(View.VISIBLE);
            mTvNote.setText(diaryRecord.getNote());
        }
    }

    /**
     * Shared by carbs, activity and alcohol: the given extractor decides whether the record has a
     * description for its parameter and supplies the text, and the container is hidden when there
     * is none.
     */
    private void configureDescriptionView(DiaryRecord diaryRecord, ValuesExtractor valuesExtractor, ViewGroup container,
                                          TextView view) {
        if (!valuesExtractor.hasDescription(diaryRecord)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            view.setText(valuesExtractor.getDescription(diaryRecord));
        }
    }

    /**
     * Visibility follows the UTC reminder time, while the text shown is the local reminder time
     * formatted for the provider's locale.
     */
    private void configureReminderView(DiaryRecord diaryRecord) {
        if (diaryRecord.getRemindUtcDateTime() == null) {
            mReminderContainer.setVisibility(View.GONE);
        } else {
            mReminderContainer.setVisibility(View.VISIBLE);
            mTvReminder.setText(DateTimeUtils.formatDateTimeWithLocalFormat(diaryRecord.getRemindDateTime(), getContext(), mContextDataProvider.provideLocale()));
        }
    }

    /**
     * Appends a hash, the tag and a space for each tag in list order, so tags sport and late give
     * "#sport #late " with a trailing space.
     */
    private String formatTagsStringForDiaryRecord(DiaryRecord diaryRecord) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : diaryRecord.getTagsList()) {
            stringBuilder.append("#").append(tag).append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * Implemented by the host to handle taps on a measurement item; it receives the tapped item
     * view, the record bound at tap time and that item's parameter.
     */
    public interface Callbacks {
        void onMeasurementItemClick(View view, DiaryRecord diaryRecord, ParameterType parameterType);
    }

    /**
     * One instance per measurement item, created once in configureViewListeners with that item's
     * view and parameter.
     */
    private class CommonOnClickListener implements OnClickListener {
        private View view;
        private ParameterType parameterType;

        private CommonOnClickListener(View view, ParameterType parameterType) {
            this.view = view;
            this.parameterType = parameterType;
        }

        @Override
        public void onClick(View v) {
            // A tap before setCallbacks is ignored. mDiaryRecord is read at this point, so the
            // record reported is the one bound at the moment of the tap.
            if (mCallbacks != null) {
                mCallbacks.onMeasurementItemClick(view, mDiaryRecord, parameterType);
            }
        }
    }
}
