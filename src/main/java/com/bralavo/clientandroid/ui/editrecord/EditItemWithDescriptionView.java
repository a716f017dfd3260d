/*
 * Adds a free-text description field to the numeric diary-entry row. The field stays hidden until
 * the user focuses the value field or a non-null description is set. The description is returned
 * only when a value is present, so a note is never reported without its number.
 */
package com.bralavo.clientandroid.ui.editrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DiaryUtils;

public class EditItemWithDescriptionView extends EditItemWithoutDescriptionView {

    private EditText mEtDescription;

    public EditItemWithDescriptionView(Context context) {
        this(context, null);
    }

    public EditItemWithDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemWithDescriptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // By this point the superclass constructor has inflated this subclass's getLayoutId()
        // layout, so et_description exists, and it has read mParameterName for the hint.
        mEtDescription = (EditText) findViewById(R.id.et_description);
        mEtDescription.setVisibility(View.GONE);
        mEtDescription.setHint(DiaryUtils.getParameterDescriptionDisplayText(context, mParameterName));
        // Gaining focus reveals the description, and losing focus never hides it again, so once
        // shown it stays visible.
        mEtValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtDescription.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setDescription(String description) {
        // A null description shows empty text and leaves visibility unchanged, while an empty
        // string still reveals the field.
        mEtDescription.setText(description == null ? "" : description);
        if (description != null) mEtDescription.setVisibility(View.VISIBLE);
    }

    public String getDescription() {
        String description = mEtDescription.getText().toString().trim();
        // Example: value 5.0 with description "  " trims to empty and gives null; description
        // "note" with a null value also gives null.
        return getValue() == null || description.isEmpty() ? null : description;
    }

    /**
     * The superclass constructor calls this before this class's fields are assigned, so it must
     * not read instance state.
     */
    protected int getLayoutId() {
        return R.layout.edit_diary_record_item_with_description_view;
    }
}
