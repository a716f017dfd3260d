/*
 * Builds a labelled numeric input row for one diary parameter, named by the parameterName XML
 * attribute. The constructor inflates the layout chosen by getLayoutId() and reaches the data and
 * preferences APIs through the hosting Context, which must implement ContextDataProvider. It looks
 * up the parameter's measure unit and derives from it the decimal format, the unit hint, the label
 * text and the stripe colour. mValue holds the parsed number and the text field displays it:
 * NumberInputTextWatcher pushes parsed input into mValue, while setValue and the watcher's restore
 * callback rewrite the text from mValue through the format.
 */
package com.bralavo.clientandroid.ui.editrecord;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.ui.ContextDataProvider;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;
import com.bralavo.clientandroid.ui.common.NumberInputTextWatcher;

import java.text.DecimalFormat;

public class EditItemWithoutDescriptionView extends LinearLayout {
    protected DecimalFormat mDecimalFormat;
    protected View mStripe;
    protected TextView mTvParameterName;
    protected EditText mEtValue;
    protected String mParameterName;
    protected ContextDataProvider mContextDataProvider;
    /**
     * Null means no value has been entered; getValue returns this field directly.
     */
    protected Double mValue;

    public EditItemWithoutDescriptionView(Context context) {
        this(context, null);
    }

    public EditItemWithoutDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemWithoutDescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The cast throws ClassCastException if the view is created with a Context that does not
        // implement ContextDataProvider.
        mContextDataProvider = (ContextDataProvider) context;
        // Calling the overridable getLayoutId here lets subclasses pick the layout, which must
        // contain tv_parameter_name, et_value and stripe.
        inflate(context, getLayoutId(), this);
        mTvParameterName = (TextView) findViewById(R.id.tv_parameter_name);
        mEtValue = (EditText) findViewById(R.id.et_value);
        mStripe = findViewById(R.id.stripe);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CreateOrUpdateGenericEditView, defStyle, 0);
        // This is null when the attribute is absent.
        mParameterName = attributes.getString(R.styleable.CreateOrUpdateGenericEditView_parameterName);

        // The returned unit is dereferenced below without a null check.
        MeasureUnit measureUnit = DiaryUtils.getMeasureUnit(mParameterName, mContextDataProvider.provideDataApi(),
        mContextDataProvider.provideSharedPreferencesApi());
        String shortMeasureUnitValue = DiaryUtils.getMeasureUnitDisplayShortName(context, measureUnit.getName());
        // The precision follows the unit's displayed decimal places, and refreshValueText uses
        // this format for every text rewrite.
        mDecimalFormat = DecimalFormatFactory.getDecimalFormat(measureUnit.getDisplayedDecimalPlaces());
        mTvParameterName.setText(DiaryUtils.getParameterDisplayName(getContext(), mParameterName));
        mStripe.setBackgroundColor(DiaryUtils.getParameterColor(getContext(), mParameterName));
        mEtValue.setHint(shortMeasureUnitValue);
        mEtValue.addTextChangedListener(new NumberInputTextWatcher(mEtValue, getContext(), new NumberInputTextWatcher.NumberInputTextWatcherCallbacks() {
            @Override
            public void setValue(Double newValue) {
                mValue = newValue;
            }

            @Override
            public void restoreTextFromValue(Double oldValue) {
                // The text is rebuilt from the last accepted mValue; oldValue is not used.
                refreshValueText();
            }
        }));
        // The attributes are recycled only after the last attribute read above.
        attributes.recycle();
    }

    public Double getValue() {
        return mValue;
    }

    /**
     * Setting the text from code also runs the registered watcher, which then sees the formatted
     * text.
     */
    public void setValue(Double value) {
        mValue = value;
        refreshValueText();
    }

    private void refreshValueText() {
        // A null value clears the field; any other value is formatted with the unit's precision.
        mEtValue.setText(mValue == null ? "" : mDecimalFormat.format(mValue));
    }

    protected int getLayoutId() {
        return R.layout.edit_diary_record_without_description_view;
    }
}
