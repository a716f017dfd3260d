/*
 * Backs a sticky-header list of diary records, with each row drawn by a DiaryRecordView. Records
 * that fall on the same calendar day share one header showing the formatted date. The expanded
 * state of each row's additional info panel is remembered by record id across view recycling, and
 * setItems resets it. A trimmed search tag marks the rows whose tag list contains it.
 */
package com.bralavo.clientandroid.ui.diary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.clientandroid.R;
import com.bralavo.clientandroid.common.utils.DateTimeUtils;
import com.bralavo.clientandroid.db.dto.DiaryRecord;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DiaryAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<DiaryRecord> mItems;
	private Locale mLocale;
	private DiaryRecordView.Callbacks mDiaryRecordViewCallbacks;
	private String mSearchTag;
	/**
	 * Maps record id to whether its additional info panel was expanded, captured from a recycled
	 * view before it is rebound.
	 */
	private Map<Integer, Boolean> mAdditionalInfoPanelVisibilityStates = Maps.newHashMap();

	public DiaryAdapter(Context context, List<DiaryRecord> items, DiaryRecordView.Callbacks callbacks, Locale locale) {
		this.mDiaryRecordViewCallbacks = callbacks;
		mItems = items;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mLocale = locale;
	}

	public void setItems(List<DiaryRecord> items) {
		mItems = items;
		// Cleared because the saved states belong to the previous list's records.
		this.mAdditionalInfoPanelVisibilityStates.clear();
		notifyDataSetChanged();
	}

	public void setSearchTag(final String searchTag) {
		// A null tag disables matching; otherwise surrounding spaces are removed, so " run "
		// matches a tag "run".
		this.mSearchTag = searchTag == null ? null : searchTag.trim();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		// Holder pattern: a recycled header keeps its TextView in the tag, which saves another
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.diary_list_header, parent, false);
			holder = new HeaderViewHolder();
			holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		DiaryRecord diaryRecord = mItems.get(position);

		holder.mTvDate.setText(DateTimeUtils.formatDateWithLocalFormat(diaryRecord.getDateTime(), mContext, mLocale));

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		DiaryRecord diaryRecord = mItems.get(position);
		// Truncates the record's time to midnight in its own zone. For example, 09:00 and 14:30 on
		// the same day give the same id, so both rows sit under one header.
		return diaryRecord.getDateTime().withTime(0, 0, 0, 0).getMillis();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay tied to a record when the list changes.
		return position;
	}

	private void updateAdditionalInfoPanelVisibilityState(DiaryRecordView diaryRecordView) {
		this.mAdditionalInfoPanelVisibilityStates.put(diaryRecordView.getDiaryRecord().getId(),
				diaryRecordView.isAdditionalInfoPanelExpanded());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiaryRecord diaryRecord = mItems.get(position);
		DiaryRecordView diaryRecordView;

		if (convertView == null) {
			diaryRecordView = new DiaryRecordView(mContext);
			diaryRecordView.setCallbacks(mDiaryRecordViewCallbacks);
		} else {
			diaryRecordView = (DiaryRecordView) convertView;
			// Saves the recycled view's panel state under its old record's id before
			// setDiaryRecord rebinds it to a new record.
			updateAdditionalInfoPanelVisibilityState(diaryRecordView);
		}


		diaryRecordView.setDiaryRecord(diaryRecord);
		
		Boolean additionalInfoPanelVisibilityState = mAdditionalInfoPanelVisibilityStates.get(diaryRecord.getId());
		
		// Records with no saved state start collapsed.
		diaryRecordView.setAdditionalInfoPanelExpanded(additionalInfoPanelVisibilityState != null ? additionalInfoPanelVisibilityState : false);

		// Matching uses the tag list's contains, so the trimmed tag must equal a whole tag.
		diaryRecordView.setMatchesTag(this.mSearchTag != null && diaryRecord.getTagsList().contains(mSearchTag));

		return diaryRecordView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so the list does not treat rows as clickable items;
		// interaction goes through the row callbacks.
		return false;
	}


	private class HeaderViewHolder {
		TextView mTvDate;
	}
}
