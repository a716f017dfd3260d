/*
 * Lets the user edit a day split into hour ranges, each with one ratio, kept as a list of pairs
 * where value1 is the range's end hour and value2 its ratio; a range starts at the previous pair's
 * end hour, or at 0 for the first. Subclasses supply the list, its persistence, the column header
 * and the description. onViewCreated loads the list once and attaches an adapter that renders it.
 * The floating button and row clicks open showDialog, whose OK and Delete actions edit the list in
 * place, save it through saveRatioPairs and then refresh the adapter.
 */
package com.bralavo.clientandroid.ui.profile.insulinratios;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.Pair;
import com.bralavo.clientandroid.common.Triple;
import com.bralavo.clientandroid.common.utils.ListUtils;
import com.bralavo.clientandroid.common.utils.UiUtils;
import com.bralavo.clientandroid.ui.common.DecimalFormatFactory;
import com.bralavo.clientandroid.ui.common.NumberInputTextWatcher;
import com.bralavo.clientandroid.ui.common.fragments.AbstractBaseFragment;
import com.google.common.collect.Lists;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractInsulinRatiosFragment extends AbstractBaseFragment {

    private FloatingActionButton mFloatingMenu;
    private ListView mList;
    private TextView mTvRatio;
    private TextView mTvDescription;

    /**
     * Shared with the adapter and edited in place; every change is persisted through
     * saveRatioPairs.
     */
    private List<Pair<Integer, Double>> mRatios;
    /**
     * Holds no copy of its own and reads mRatios on every call, so it must be notified after each
     * in-place edit.
     */
    private RatiosAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.insulin_ratios_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFloatingMenu = (FloatingActionButton) view.findViewById(R.id.floating_button);
        mList = (ListView) view.findViewById(R.id.list);
        mTvRatio = (TextView) view.findViewById(R.id.tv_ratio);
        mTvDescription = (TextView) view.findViewById(R.id.tv_description);

        mTvRatio.setText(getRatioColumnHeaderText());

        // Assigned before the adapter is attached, because getCount reads mRatios as soon as the
        // list view asks for rows.
        mRatios = getRatioPairs();
        mAdapter = new RatiosAdapter();
        mList.setAdapter(mAdapter);

        mTvDescription.setText(getDescriptionStringId());

        setUpFloatingMenu();
    }

    protected abstract String getRatioColumnHeaderText();

    protected abstract int getDescriptionStringId();

    protected abstract List<Pair<Integer, Double>> getRatioPairs();

    protected abstract void saveRatioPairs(List<Pair<Integer, Double>> pairs);

    /**
     * Removes ratio from list.
     * In case if the removed ratio was the last one - the previous pair's value1 is changed to the value1 of removed Pair.
     * If ratio not found - nothing happens.
     *
     * @param factor - ratio to remove.
     */
    private void removeRatioFromList(Pair<Integer, Double> factor, List<Pair<Integer, Double>> ratios) {
        // One range must remain, so removal never empties the list; showDialog offers Delete only
        // when more than one ratio exists.
        if (ratios.size() <= 1) {
            //Doing nothing if list has no more than one ratio.
            return;
        }
        Iterator<Pair<Integer, Double>> itr = ratios.iterator();
        Pair<Integer, Double> previousPair = null;
        while (itr.hasNext()) {
            Pair<Integer, Double> pair = itr.next();
            // Matches by end hour alone, so the ratio in factor is ignored. Example: removing (16,
            // 2.0) from [(8, 1.0), (16, 2.0), (24, 3.0)] leaves [(8, 1.0), (24, 3.0)], and hours 8
            // to 24 then take 3.0 because the next range now starts at 8.
            if (pair.getValue1().equals(factor.getValue1())) {
                //Removing ratio:
                if (!itr.hasNext() //If this is the last ratio in array
                        && previousPair != null) { //And array has at least one more ratio
                    // Example: removing (24, 3.0) from [(8, 1.0), (16, 2.0), (24, 3.0)] turns (16,
                    // 2.0) into (24, 2.0), so the last range still ends at 24.
                    previousPair.setValue1(pair.getValue1());
                }
                itr.remove();
                return;
            }
            previousPair = pair;
        }
    }

    /**
     * Overlays the range hourFrom to hourTo with ratio while keeping the pairs sorted by end hour:
     * it splits the range that contains hourFrom, inserts or updates a boundary at hourTo, then
     * drops boundaries strictly inside. Example: [(24, 2.0)] with 8 to 16 at 3.0 gives [(8, 2.0),
     * (16, 3.0), (24, 2.0)].
     */
    private void addRatioToList(int hourFrom,
                                int hourTo,
                                double ratio,
                                List<Pair<Integer, Double>> ratios) {
        // Here hourFrom and hourTo are not used: the single range created ends at 24.
        if (ratios.isEmpty()) {
            //List is empty. Filling it with initial ratio.
            ratios.add(new Pair<>(24, ratio));
        } else {
            Pair<Integer, Double> hourFromPair = null;
            int hourFromIndex = -1;
            int hourToIndex = 0;
            for (hourFromIndex = 0; hourFromIndex < ratios.size(); hourFromIndex++) {
                hourFromPair = ratios.get(hourFromIndex);
                // The first range ending after hourFrom is the one that contains it.
                if (hourFromPair.getValue1() > hourFrom) {
                    int prevHour = hourFromIndex == 0 ?
                            0 : ratios.get(hourFromIndex - 1).getValue1();
                    // A split happens only when hourFrom lies inside that range, and the inserted
                    // boundary keeps the old ratio for the part before hourFrom. If hourFrom is
                    // already a boundary, nothing is inserted.
                    if (prevHour < hourFrom) {
                        ratios.add(hourFromIndex, new Pair<>(hourFrom, hourFromPair.getValue2()));
                    }
                    break;
                }
            }
            if (hourFromIndex >= ratios.size()) {
                //No ratio ends after the start hour.
                hourFromIndex = -1;
            }
            for (hourToIndex = 0; hourToIndex < ratios.size(); hourToIndex++) {
                Pair<Integer, Double> hourToPair = ratios.get(hourToIndex);
                // A new boundary at hourTo carries the new ratio, so the span up to hourTo takes
                // it while the range after hourTo keeps its own value.
                if (hourToPair.getValue1() > hourTo) {
                    ratios.add(hourToIndex, new Pair<>(hourTo, ratio));
                    break;
                } else if (hourToPair.getValue1() == hourTo) {
                    hourToPair.setValue2(ratio);
                    break;
                }
            }
            if (hourToIndex >= ratios.size()) {
                //No ratio ends at or after the end hour.
                hourToIndex = -1;
            }
            //Removing everything between:
            Iterator<Pair<Integer, Double>> between = ratios.iterator();
            while (between.hasNext()) {
                int hour = between.next().getValue1();
                // Strict bounds keep the boundaries at hourFrom and hourTo. Example: [(8, 2.0),
                // (16, 3.0), (24, 2.0)] with 4 to 20 at 5.0 first grows to [(4, 2.0), (8, 2.0),
                // (16, 3.0), (20, 5.0), (24, 2.0)], then loses 8 and 16 to give [(4, 2.0), (20,
                // 5.0), (24, 2.0)].
                if (hour > hourFrom && hour < hourTo) {
                    between.remove();
                }
            }
        }
    }

    /**
     * Saves the edited list; the caller refreshes the adapter afterwards.
     */
    private void deleteRatio(Pair<Integer, Double> ratio) {
        removeRatioFromList(ratio, mRatios);
        saveRatioPairs(mRatios);
    }

    private void deleteAndAddRatio(Pair<Integer, Double> oldRatio, Pair<Integer, Double> newRatio) {

    }

    /**
     * Edits mRatios in place, then persists the whole list.
     */
    private void addRatio(int hourFrom,
                          int hourTo,
                          double ratio) {
        addRatioToList(hourFrom, hourTo, ratio, mRatios);
        saveRatioPairs(mRatios);
    }

    private void setUpFloatingMenu() {
        mFloatingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 stands for no existing row, so the dialog opens for a new range with
                // the model defaults.
                showDialog(-1);
            }
        });
    }

    /**
     * The dialog works on a copy in model (start hour, end hour, ratio) and changes mRatios only
     * when OK or Delete is pressed.
     */
    private void showDialog(final int position) {
        // Defaults for a new range: hours 0 to 1 with ratio 2.0.
        final Triple<Integer, Integer, Double> model = new Triple<>(0, 1, 2D);
        final Pair<Integer, Double> ratio = ListUtils.getOrNull(mRatios, position);
        final Pair<Integer, Double> prevRatio = ListUtils.getOrNull(mRatios, position - 1);
        // For an existing row, the start is the previous row's end or 0, matching what the adapter
        // shows.
        if (ratio != null) {
            model.setValue1(prevRatio == null ? 0 : prevRatio.getValue1());
            model.setValue2(ratio.getValue1());
            model.setValue3(ratio.getValue2());
        }
        ViewGroup viewGroup = (ViewGroup) View.inflate(getActivity(), R.layout.insulin_ratios_item_dialog, null);
        TextView tvIsfHeader = (TextView) viewGroup.findViewById(R.id.tv_ratio_header);
        final Spinner spHourFrom = (Spinner) viewGroup.findViewById(R.id.sp_hour_from);
        final Spinner spHourTo = (Spinner) viewGroup.findViewById(R.id.sp_hour_to);
        final ViewGroup llHourFrom = (ViewGroup) viewGroup.findViewById(R.id.ll_hour_from_block);
        final ViewGroup llHourTo = (ViewGroup) viewGroup.findViewById(R.id.ll_hour_to_block);
        final EditText etRatio = (EditText) viewGroup.findViewById(R.id.et_ratio);

        tvIsfHeader.setText(getRatioColumnHeaderText());

        // 25 labels for hours 0 through 24, so a spinner position equals the hour it displays.
        final List<String> dialogHourList = generateHoursForSpinner(0);

        configureRatioInput(etRatio, model);

        // A lone range is edited only for its ratio. OK then re-adds it from 0 to its own end
        // hour, which for [(24, 2.0)] just replaces the ratio.
        if (ratio != null
                && mRatios.size() <= 1) {
            llHourFrom.setVisibility(View.GONE);
            llHourTo.setVisibility(View.GONE);
        } else {
            configureSpinner(
                    spHourFrom,
                    model.getValue1(),
                    dialogHourList,
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Rejects a start at or after the chosen end and restores the last
                            // accepted start, so model.value1 stays below model.value2.
                            if (position >= model.getValue2()) {
                                UiUtils.showToastShort(
                                        getActivity(),
                                        R.string.toast_insulin_ratios_start_hour_should_be_less_than_end_hour);
                                spHourFrom.setSelection(model.getValue1());
                            } else {
                                model.setValue1(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            spHourFrom.setSelection(0);
                        }
                    }
            );

            configureSpinner(
                    spHourTo,
                    model.getValue2(),
                    dialogHourList,
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Mirror check for the end hour: it must stay above the accepted
                            // start.
                            if (position <= model.getValue1()) {
                                UiUtils.showToastShort(
                                        getActivity(),
                                        R.string.toast_insulin_ratios_start_hour_should_be_less_than_end_hour);
                                spHourTo.setSelection(model.getValue2());
                            } else {
                                model.setValue2(position);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            spHourTo.setSelection(0);
                        }
                    }
            );
        }

        // Not cancelable, so the dialog closes only through its buttons.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                .customView(viewGroup, false)
                .positiveText(R.string.text_common_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The old range is removed first so its boundary does not survive a change
                        // of hours; this removal is saved only by the addRatio call that follows.
                        // Example: editing (16, 3.0) in [(8, 2.0), (16, 3.0), (24, 2.0)] to 8–12
                        // gives [(8, 2.0), (24, 2.0)], then [(8, 2.0), (12, 3.0), (24, 2.0)].
                        if (ratio != null) {
                            //Removing old ratio.
                            removeRatioFromList(ratio, mRatios);
                        }
                        addRatio(model.getValue1(), model.getValue2(), model.getValue3());
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .negativeText(R.string.text_common_cancel)
                .cancelable(false);
        // Same size condition as the guard in removeRatioFromList, so the Delete action is not
        // turned into a no-op by that guard.
        if (ratio != null
                && mRatios.size() > 1) {
            dialogBuilder.neutralText(R.string.text_common_delete)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            deleteRatio(ratio);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }
        dialogBuilder.show();
    }

    /**
     * Shows the current ratio and copies each value the watcher reports into model.value3, which
     * the OK action reads.
     */
    private void configureRatioInput(EditText ratioInput, final Triple<Integer, Integer, Double> model) {
        ratioInput.setText(DecimalFormatFactory.getDecimalFormat(1).format(model.getValue3()));
        NumberInputTextWatcher numberInputTextWatcher = new NumberInputTextWatcher
                (
                        ratioInput,
                        getActivity(),
                        new NumberInputTextWatcher.NumberInputTextWatcherCallbacks() {
                            @Override
                            public void setValue(Double value) {
                                model.setValue3(value);
                            }

                            @Override
                            public void restoreTextFromValue(Double value) {

                            }
                        }
                );
        ratioInput.addTextChangedListener(numberInputTextWatcher);
    }

    /**
     * value is used directly as the position, which equals the hour because the list starts at 0.
     */
    private void configureSpinner(
            Spinner spinner,
            int value,
            List<String> hourList,
            AdapterView.OnItemSelectedListener spinnerItemSelectedListener) {
        ArrayAdapter adapter = new ArrayAdapter(
                getActivity(),
                R.layout.insulin_ratios_dialog_spinner_item,
                hourList
        );
        spinner.setAdapter(adapter);
        spinner.setSelection(value);
        spinner.setOnItemSelectedListener(spinnerItemSelectedListener);
    }

    /**
     * Produces labels from the given hour through 24 inclusive, using the factory's format for
     * argument 0.
     */
    private List<String> generateHoursForSpinner(int from) {
        DecimalFormat format = DecimalFormatFactory.getDecimalFormat(0);
        List<String> result = Lists.newArrayList();
        for (; from <= 24; from++) {
            result.add(format.format(from));
        }
        return result;
    }

    /**
     * Row positions line up with mRatios indexes, which showDialog relies on when a row is
     * clicked.
     */
    private class RatiosAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRatios.size();
        }

        @Override
        public Object getItem(int position) {
            return mRatios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A new row is inflated only when no recycled view is supplied.
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.insulin_ratios_list_item, null);
            }
            // The start hour is the previous row's end, or 0 for the first: [(8, 2.0), (24, 3.0)]
            // is shown as rows 0–8 and 8–24.
            int hourFrom = position > 0 ? mRatios.get(position - 1).getValue1() : 0;
            Pair<Integer, Double> ratio = mRatios.get(position);
            TextView tvHourFrom = (TextView) view.findViewById(R.id.tv_hour_from);
            TextView tvHourTo = (TextView) view.findViewById(R.id.tv_hour_to);
            TextView tvRatio = (TextView) view.findViewById(R.id.tv_ratio);
            DecimalFormat decimalFormat = DecimalFormatFactory.getDecimalFormat(1);

            tvHourFrom.setText(String.valueOf(hourFrom));
            tvHourTo.setText(String.valueOf(ratio.getValue1()));
            tvRatio.setText(decimalFormat.format(ratio.getValue2()));

            // The listener is replaced on every bind, so a recycled row opens the dialog for its
            // current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });
            return view;
        }
    }
}
