/*
 * Shared base for profile pickers that choose a measure unit for one diary parameter. A subclass
 * names the parameter; getValues resolves it to a Parameter, loads every measure unit, drops those
 * of other parameters and turns the rest into id and label pairs. The chosen unit id is kept as an
 * int under the inherited preference key, and subclasses may replace the save path.
 */
package com.bralavo.clientandroid.ui.profile.views.measureunit;

import android.content.Context;
import android.util.AttributeSet;

import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.utils.DiaryUtils;
import com.bralavo.clientandroid.db.DataApi;
import com.bralavo.clientandroid.db.dto.MeasureUnit;
import com.bralavo.clientandroid.db.dto.Parameter;
import com.bralavo.clientandroid.ui.profile.views.ProfileSelectPreference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ProfileMeasureUnitSelectPreference extends ProfileSelectPreference<Integer> {

    public ProfileMeasureUnitSelectPreference(Context context) {
        this(context, null);
    }

    public ProfileMeasureUnitSelectPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileMeasureUnitSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void saveValue(Integer value) {
        mSharedPreferencesApi.beginTransaction().setCustomInt(mPrefKey, value).commit();
    }

    @Override
    protected Integer getValue() {
        // Returns 0 when no unit has been saved yet.
        return mSharedPreferencesApi.getCustomInt(mPrefKey, 0);
    }

    /**
     * Must match a parameter name known to the data API, since getValues resolves it by name.
     */
    protected abstract String getParameterName();

    @Override
    protected List<Pair<Integer, String>> getValues() {
        List<Pair<Integer, String>> result;

        DataApi dataApi = mContextDataProvider.provideDataApi();
        final Parameter parameter = dataApi.getParameterByName(getParameterName());
        final List<MeasureUnit> measureUnits = dataApi.getAllMeasureUnits();

        // keep only the units belonging to this preference's parameter
        Iterator<MeasureUnit> iterator = measureUnits.iterator();
        // Removes entries from the list getAllMeasureUnits returned, in place, so that list must
        // allow removal through its iterator.
        while(iterator.hasNext()) {
            MeasureUnit measureUnit = iterator.next();
            if (measureUnit.getParameter().getId() != parameter.getId()) {
                iterator.remove();
            }
        }

        result = new ArrayList<Pair<Integer,String>>();
        for (MeasureUnit measureUnit :measureUnits) {
            // The label joins the display name and short name, so a unit shown as Grams with short
            // name g appears as "Grams (g)".
            result.add(new Pair<>(measureUnit.getId(),
                    String.format("%s (%s)", DiaryUtils.getMeasureUnitDisplayName(getContext(), measureUnit.getName()),
                            DiaryUtils.getMeasureUnitDisplayShortName(getContext(), measureUnit.getName()))));
        }
        return result;
    }

}
