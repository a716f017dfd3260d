/*
 * Works out a bolus insulin dose from the carbohydrates eaten, optionally adjusted for glucose
 * above or below target and for insulin still active from earlier boluses. Each input field and
 * switch writes into a field and then calls recalculateRequiredInsulin. That method reads the
 * hour-based ratio and sensitivity lists from SharedPreferencesApi, clamps the result at zero and
 * shows it. A change to either list in preferences also triggers a recalculation, so edits made
 * through ProfileActivity are reflected. Values survive recreation through the instance-state
 * Bundle, and the accept menu item hands carbs, glucose and dose to the host through
 * RequiredInsulinCalcFragmentCallbacks.
 */
package com.bralavo.clientandroid.ui.requiredinsulincalc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bralavo.clientandroid.Constants;
import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.AppUtils;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.common.utils.NumberUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.bralavo.clientandroid.db.dto.Insulin;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.enums.ParameterType;
import com.bralavo.clientandroid.sharedpreferences.SharedPreferencesApi;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;
import com.bralavo.clientandroid.ui.common.NumberInputTextWatcher;
import com.bralavo.clientandroid.ui.common.extractors.BolusInsulinValuesExtractor;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.bralavo.clientandroid.ui.dashboard.widgets.inculincalc.InsulinCalc;
import com.bralavo.clientandroid.ui.profile.ProfileActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class RequiredInsulinCalcFragment extends AbstractBaseFragment {

    private static final String sTag = "RequiredInsulinCalc";
    private static final String sCarbsConsumedKey = "carbsConsumed";
    private static final String sCurrentGlucoseLevelKey = "currentGlucoseLevel";
    private static final String sTargetGlucoseLevelKey = "targetGlucoseLevel";
    private static final String sTakeGlucoseIntoAccountKey = "takeGlucoseIntoAccount";
    private static final String sTakeActiveInsulinIntoAccountKey = "takeActiveInsulinIntoAccount";

    @Inject
    SharedPreferencesApi mSharedPreferencesApi;
    @Inject
    DataApi mDataApi;
    @Inject
    InsulinCalc mInsulinCalc;

    /**
     * Insulin doses and factors are shown with one decimal place.
     */
    private final DecimalFormat mInsulinDecimalFormat = DecimalFormatFactory.getDecimalFormat(1);

    private RequiredInsulinCalcFragmentCallbacks mCallbacks;

    private EditText mEtCarbsConsumed;
    private EditText mEtCurrentGlucoseLevel;
    private EditText mEtTargetGlucoseLevel;

    private Switch mSTakeGlucoseIntoAccount;
    private Switch mSTakeActiveInsulinIntoAccount;

    private ViewGroup mLlGlucoseBlock;
    private ViewGroup mLlActiveInsulinBlock;

    private TextView mTvRequiredInsulin;
    private TextView mTvActiveInsulin;
    private TextView mTvCurrentInsulinToCarbsRatio;
    private TextView mTvCurrentInsulinSensitivityFactor;

    private AppCompatImageButton mBEditInsulinToCarbsRatio;
    private AppCompatImageButton mBEditInsulinSensitivityFactor;

    private boolean mTakeGlucoseIntoAccount = false;
    private boolean mTakeActiveInsulinIntoAccount = false;
    /**
     * A null Double means the field holds no usable number; recalculation treats a null carbs
     * value as zero insulin for carbs.
     */
    private Double mCarbsConsumed;
    private Double mCurrentGlucoseLevel;
    private Double mTargetGlucoseLevel;

    /**
     * Last computed dose, never negative after recalculation; it is what the accept action
     * returns.
     */
    private double mRequiredInsulin;

    /**
     * Kept in a field so that the same listener object can be unregistered in onDestroy. It reacts
     * only to the sensitivity-factor and carbs-ratio keys.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (Constants.ProfileConstants.sInsulinSensitivityFactors.equals(key) || Constants.ProfileConstants.sInsulinToCarbsRatios.equals(key))
                recalculateRequiredInsulin();
        }
    };

    public RequiredInsulinCalcFragment() {
    }

    /**
     * Passing a glucose value switches the glucose adjustment on; a null glucose leaves it off.
     * These values live only in fields, so after recreation only the saved Bundle restores them.
     */
    @SuppressLint("ValidFragment")
    public RequiredInsulinCalcFragment(Double carbsConsumed, Double currentGlucoseLevel) {
        mCarbsConsumed = carbsConsumed;
        mCurrentGlucoseLevel = currentGlucoseLevel;
        mTakeGlucoseIntoAccount = currentGlucoseLevel != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before the listener is registered, because mSharedPreferencesApi is
        // one of the injected fields.
        AppUtils.getAppComponent(this).inject(this);

        setHasOptionsMenu(true);
        mSharedPreferencesApi.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSharedPreferencesApi.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.required_insulin_calc_fragment, null);

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.required_insulin_calc, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement RequiredInsulinCalcFragmentCallbacks, or this cast
        // throws ClassCastException.
        mCallbacks = (RequiredInsulinCalcFragmentCallbacks) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtCarbsConsumed = view.findViewById(R.id.et_carbs_consumed);
        mTvRequiredInsulin = view.findViewById(R.id.tv_required_insulin);
        mSTakeGlucoseIntoAccount = view.findViewById(R.id.s_take_glucose_into_account);
        mSTakeActiveInsulinIntoAccount = view.findViewById(R.id.s_take_active_insulin_into_account);
        mLlGlucoseBlock = view.findViewById(R.id.ll_glucose_block);
        mLlActiveInsulinBlock = view.findViewById(R.id.ll_active_insulin_block);
        mEtCurrentGlucoseLevel = view.findViewById(R.id.et_current_glucose_level);
        mEtTargetGlucoseLevel = view.findViewById(R.id.et_target_glucose_level);
        mTvActiveInsulin = view.findViewById(R.id.tv_active_insulin);
        mTvCurrentInsulinSensitivityFactor = view.findViewById(R.id.tv_current_insulin_sensitivity_factor);
        mTvCurrentInsulinToCarbsRatio = view.findViewById(R.id.tv_current_insulin_to_carbs_ratio);
        mBEditInsulinToCarbsRatio = view.findViewById(R.id.tv_edit_insulin_to_carbs_ratio);
        mBEditInsulinSensitivityFactor = view.findViewById(R.id.tv_edit_insulin_sensitivity_factor);

        // Toggling a switch first updates block visibility and then recomputes with the new flag.
        mSTakeGlucoseIntoAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTakeGlucoseIntoAccount = isChecked;

                refreshBlockStates();
                recalculateRequiredInsulin();
            }
        });
        mSTakeActiveInsulinIntoAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTakeActiveInsulinIntoAccount = isChecked;

                refreshBlockStates();
                recalculateRequiredInsulin();
            }
        });
        // Each watcher's setValue stores the parsed value and recomputes. restoreTextFromValue is
        // left empty, so the watcher never rewrites the text itself.
        mEtCarbsConsumed.addTextChangedListener(new NumberInputTextWatcher(mEtCarbsConsumed, getActivity(), new NumberInputTextWatcher.NumberInputTextWatcherCallbacks() {
            @Override
            public void setValue(Double value) {
                mCarbsConsumed = value;

                recalculateRequiredInsulin();
            }

            @Override
            public void restoreTextFromValue(Double value) {
            }
        }));
        mEtCurrentGlucoseLevel.addTextChangedListener(new NumberInputTextWatcher(mEtCurrentGlucoseLevel, getActivity(), new NumberInputTextWatcher.NumberInputTextWatcherCallbacks() {
            @Override
            public void setValue(Double value) {
                mCurrentGlucoseLevel = value;

                recalculateRequiredInsulin();
            }

            @Override
            public void restoreTextFromValue(Double value) {
            }
        }));
        mEtTargetGlucoseLevel.addTextChangedListener(new NumberInputTextWatcher(mEtTargetGlucoseLevel, getActivity(), new NumberInputTextWatcher.NumberInputTextWatcherCallbacks() {
            @Override
            public void setValue(Double value) {
                mTargetGlucoseLevel = value;

                recalculateRequiredInsulin();
            }

            @Override
            public void restoreTextFromValue(Double value) {
            }
        }));

        // Both edit buttons open ProfileActivity on the matching settings category. The result
        // comes back through the preference listener, not through an activity result.
        mBEditInsulinToCarbsRatio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("settingsCode", ProfileActivity.SettingsCategory.INSULIN_TO_CARBS_FACTORS);
                getActivity().startActivity(intent);
            }
        });
        mBEditInsulinSensitivityFactor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("settingsCode", ProfileActivity.SettingsCategory.INSULIN_TO_GLUCOSE_FACTORS);
                getActivity().startActivity(intent);
            }
        });

        MeasureUnit carbsUnit = DiaryUtils.getMeasureUnit(ParameterType.CARBS.getName(), mDataApi, mSharedPreferencesApi);
        String carbsUnitDisplayName = DiaryUtils.getMeasureUnitDisplayShortName(getActivity(), carbsUnit.getName());
        mEtCarbsConsumed.setHint(carbsUnitDisplayName);

        // Order matters. Restore sets the fields and switches first, then visibility follows the
        // restored flags, and only then is the dose computed from the final values.
        restoreViewsValuesFromSavedState(savedInstanceState);
        refreshBlockStates();
        recalculateRequiredInsulin();
    }

    @Override
    public Integer getTitleResourceId() {
        return R.string.title_required_insulin_calc;
    }

    /**
     * Example: with 60 carbs and a ratio of 12 the carbs part is 5.0. Subtracting an active
     * insulin of 1.5 leaves 3.5. Current glucose 10, target 6 and sensitivity 2 add (10-6)/2 = 2,
     * giving 5.5.
     */
    private void recalculateRequiredInsulin() {
        mRequiredInsulin = 0;

        if (mCarbsConsumed != null) {
            double insulinToCarbsRatio = getInsulinToCarbsFactor();

            mRequiredInsulin = calculateInsulinForCarbs(mCarbsConsumed, insulinToCarbsRatio);
        }
        // Active insulin is subtracted even when no carbs were entered, which can drive the
        // running total below zero before the clamp.
        if (mTakeActiveInsulinIntoAccount) {
            double activeInsulin = getActiveInsulin();

            mRequiredInsulin -= activeInsulin;
        }
        if (mTakeGlucoseIntoAccount) {
            double insulinForGlucoseOffset = 0;

            // With either glucose value missing the offset stays 0. A current value below target
            // gives a negative offset that lowers the dose.
            if (mCurrentGlucoseLevel != null && mTargetGlucoseLevel != null) {
                double insulinToGlucoseFactor = getInsulinToGlucoseFactor();

                insulinForGlucoseOffset = calculateInsulinForGlucose(mCurrentGlucoseLevel, mTargetGlucoseLevel, insulinToGlucoseFactor);
            }

            mRequiredInsulin += insulinForGlucoseOffset;
        }

        // A total such as 0 - 1.5 = -1.5 is shown and returned as 0.
        mRequiredInsulin = Math.max(0, mRequiredInsulin);

        mTvRequiredInsulin.setText(mInsulinDecimalFormat.format(mRequiredInsulin));

        String glucoseMeasureUnitDisplayShortName = DiaryUtils.getGlucoseMeasureUnitShortName(mDataApi, mSharedPreferencesApi, getActivity());
        String carbsMeasureUnitDisplayShortName = DiaryUtils.getCarbsMeasureUnitShortName(mDataApi, mSharedPreferencesApi, getActivity());
        // The current factors are shown whatever the switches are set to, so a missing hour entry
        // throws here even when the glucose adjustment is off.
        mTvCurrentInsulinToCarbsRatio.setText(String.format("%s, %s", mInsulinDecimalFormat.format(getInsulinToCarbsFactor()), carbsMeasureUnitDisplayShortName));
        mTvCurrentInsulinSensitivityFactor.setText(String.format("%s, %s", mInsulinDecimalFormat.format(getInsulinToGlucoseFactor()), glucoseMeasureUnitDisplayShortName));
    }

    /**
     * Current glucose is taken from the saved Bundle first, then from the constructor value, and
     * last from the target glucose in preferences. Target glucose comes from the Bundle, or else
     * from preferences. Carbs have no default and stay null unless saved or passed in.
     */
    private void restoreViewsValuesFromSavedState(Bundle savedInstanceState) {
        MeasureUnit glucoseUnit = DiaryUtils.getMeasureUnit(ParameterType.GLUCOSE.getName(), mDataApi, mSharedPreferencesApi);
        DecimalFormat glucoseDecimalFormat = DecimalFormatFactory.getDecimalFormat(glucoseUnit.getDisplayedDecimalPlaces());
        MeasureUnit carbsUnit = DiaryUtils.getMeasureUnit(ParameterType.CARBS.getName(), mDataApi, mSharedPreferencesApi);

        double currentGlucoseLevel = mSharedPreferencesApi.getTargetGlucose();

        if (savedInstanceState != null && savedInstanceState.containsKey(sCarbsConsumedKey))
            mCarbsConsumed = savedInstanceState.getDouble(sCarbsConsumedKey);

        if (savedInstanceState != null && savedInstanceState.containsKey(sCurrentGlucoseLevelKey))
            mCurrentGlucoseLevel = savedInstanceState.getDouble(sCurrentGlucoseLevelKey);
        else if (mCurrentGlucoseLevel == null)
            mCurrentGlucoseLevel = 1.0 * currentGlucoseLevel;

        mTargetGlucoseLevel = 1.0 * currentGlucoseLevel;

        if (savedInstanceState != null && savedInstanceState.containsKey(sTargetGlucoseLevelKey))
            mTargetGlucoseLevel = savedInstanceState.getDouble(sTargetGlucoseLevelKey);
        if (savedInstanceState != null && savedInstanceState.containsKey(sTakeGlucoseIntoAccountKey))
            mTakeGlucoseIntoAccount = savedInstanceState.getBoolean(sTakeGlucoseIntoAccountKey);
        if (savedInstanceState != null && savedInstanceState.containsKey(sTakeActiveInsulinIntoAccountKey))
            mTakeActiveInsulinIntoAccount = savedInstanceState.getBoolean(sTakeActiveInsulinIntoAccountKey);

        // Carbs are formatted with the decimal places of the user's carbs unit, and glucose with
        // those of the glucose unit.
        if (mCarbsConsumed != null)
            mEtCarbsConsumed.setText(DecimalFormatFactory.getDecimalFormat(carbsUnit.getDisplayedDecimalPlaces()).format(mCarbsConsumed));
        else
            mEtCarbsConsumed.setText("");

        mSTakeGlucoseIntoAccount.setChecked(mTakeGlucoseIntoAccount);
        mSTakeActiveInsulinIntoAccount.setChecked(mTakeActiveInsulinIntoAccount);
        mEtCurrentGlucoseLevel.setText(glucoseDecimalFormat.format(mCurrentGlucoseLevel));
        mEtTargetGlucoseLevel.setText(glucoseDecimalFormat.format(mTargetGlucoseLevel));
        // Active insulin is computed and displayed only here. Later recalculations use a fresh
        // value for the dose but do not refresh this label.
        mTvActiveInsulin.setText(mInsulinDecimalFormat.format(getActiveInsulin()));
    }

    /**
     * Values are parsed from the visible text rather than taken from the fields. Unparseable carbs
     * are saved as 0, so after recreation carbs become 0 instead of null. Unparseable glucose
     * values fall back to the preference target.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putDouble(sCarbsConsumedKey, NumberUtils.parseDouble(mEtCarbsConsumed.getText().toString()));
        } catch (NumberUtils.NumberUtilsException e) {
            outState.putDouble(sCarbsConsumedKey, 0);
        }
        try {
            outState.putDouble(sCurrentGlucoseLevelKey, NumberUtils.parseDouble(mEtCurrentGlucoseLevel.getText().toString()));
        } catch (NumberUtils.NumberUtilsException e) {
            outState.putDouble(sCurrentGlucoseLevelKey, mSharedPreferencesApi.getTargetGlucose());
        }
        try {
            outState.putDouble(sTargetGlucoseLevelKey, NumberUtils.parseDouble(mEtTargetGlucoseLevel.getText().toString()));
        } catch (NumberUtils.NumberUtilsException e) {
            outState.putDouble(sTargetGlucoseLevelKey, mSharedPreferencesApi.getTargetGlucose());
        }
        outState.putBoolean(sTakeGlucoseIntoAccountKey, mSTakeGlucoseIntoAccount.isChecked());
        outState.putBoolean(sTakeActiveInsulinIntoAccountKey, mSTakeActiveInsulinIntoAccount.isChecked());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes with all three values null, which the host can tell apart from an
            // accepted result.
            case android.R.id.home:
                closeFragment(null, null, null);
                return true;
            case R.id.menu_accept: {
                Double glucoseLevel = null;

                // Glucose is reported only when it took part in the calculation; otherwise null is
                // passed back.
                if (mTakeGlucoseIntoAccount)
                    glucoseLevel = mCurrentGlucoseLevel;

                closeFragment(mCarbsConsumed, glucoseLevel, mRequiredInsulin);

                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void closeFragment(Double carbsConsumed, Double currentGlucoseLevel, Double requiredInsulin) {
        mCallbacks.closeCalculatorFragment(carbsConsumed, currentGlucoseLevel, requiredInsulin);
    }

    private void refreshBlockStates() {
        mLlGlucoseBlock.setVisibility(mTakeGlucoseIntoAccount ? View.VISIBLE : View.GONE);
        mLlActiveInsulinBlock.setVisibility(mTakeActiveInsulinIntoAccount ? View.VISIBLE : View.GONE);
    }

    /**
     * The division keeps one decimal place and rounds toward zero, e.g. 50/12 = 4.166… becomes
     * 4.1. A ratio of 0 makes BigDecimal.divide throw ArithmeticException.
     */
    private double calculateInsulinForCarbs(double carbsConsumed, double insulinToCarbs) {
        return BigDecimal.valueOf(carbsConsumed).divide(BigDecimal.valueOf(insulinToCarbs), 1, BigDecimal.ROUND_DOWN).doubleValue();
    }

    private double getActiveInsulin() {
        Insulin bolusInsulin = mDataApi.getInsulin(mSharedPreferencesApi.getBolusInsulinId());
        // The window starts at midnight minus the insulin's active hours, e.g. 4 hours gives 20:00
        // of the previous day. The cast truncates fractional minutes, so 3.755 hours becomes 225
        // minutes.
        DateTime activeTimeFrom = DateTimeUtils.startOfDay().minusMinutes((int) (bolusInsulin.getActiveHours() * 60));
        DateTime nowDateTime = DateTimeUtils.newDateTime();
        List<DiaryRecord> diaryRecords = mDataApi.getValidDiaryRecordsBetweenDates(DateTimeUtils.toUTCTime(activeTimeFrom), DateTimeUtils.toUTCTime(nowDateTime), true);
        // Only bolus-insulin records count toward active insulin; every other parameter type in
        // the window is dropped.
        diaryRecords = DiaryUtils.filterDiaryRecordsForParameter(diaryRecords, ParameterType.BOLUS_INSULIN);

        return mInsulinCalc.calculateActiveInsulinAtTime(diaryRecords, bolusInsulin, new BolusInsulinValuesExtractor(mDataApi, mSharedPreferencesApi, getActivity()), DateTimeUtils.newDateTime());
    }

    private double getInsulinToGlucoseFactor() {
        List<Pair<Integer, Double>> insulinSensitivityFactors = mSharedPreferencesApi.getInsulinSensitivityFactors();
        Pair<Integer, Double> currentFactor = getCurrentFactor(insulinSensitivityFactors);

        return currentFactor.getValue2();
    }

    private double getInsulinToCarbsFactor() {
        List<Pair<Integer, Double>> insulinToCarbsRatios = mSharedPreferencesApi.getInsulinToCarbsRatios();
        Pair<Integer, Double> currentFactor = getCurrentFactor(insulinToCarbsRatios);

        return currentFactor.getValue2();
    }

    /**
     * Returns the first pair, in list order, whose hour key is greater than the current hour. The
     * list therefore has to be ordered by key for the earliest matching period to win. Example:
     * for [(6, a), (12, b), (24, c)] at 9 o'clock the result is (12, b), and at 23 it is (24, c).
     */
    @NonNull
    private Pair<Integer, Double> getCurrentFactor(List<Pair<Integer, Double>> insulinSensitivityFactors) {
        int currentHour = DateTimeUtils.newDateTime().getHourOfDay();

        for (Pair<Integer, Double> sensitivityFactor : insulinSensitivityFactors) {
            if (sensitivityFactor.getValue1() > currentHour)
                return sensitivityFactor;
        }

        String message = "Can't find insulin factor for hour " + currentHour;

        Log.e(sTag, message);

        // Thrown when the list is empty or every key is at or below the current hour. It
        // propagates out of recalculation, including from lifecycle and listener mCallbacks.
        throw new DSRuntimeException(message);
    }

    /**
     * The difference is divided with no rounding, unlike the carbs part. A sensitivity of 0 gives
     * an infinite or NaN double instead of an exception.
     */
    private double calculateInsulinForGlucose(double currentGlucoseLevel, double targetGlucoseLevel, double insulinSensitivityFactor) {
        return (currentGlucoseLevel - targetGlucoseLevel) / insulinSensitivityFactor;
    }

    /**
     * Implemented by the host activity. A call with all values null comes from the home action,
     * and any other call comes from accept.
     */
    public interface RequiredInsulinCalcFragmentCallbacks {

        void closeCalculatorFragment(Double carbsConsumed, Double currentGlucoseLevel, Double requiredInsulin);
    }
}
