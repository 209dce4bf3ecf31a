/*
 * Supplies the choice rows of a filter list, inflating menu_choose_item as a TextView for each
 * row. Setting items or the chosen row refreshes the list, and only the row equal to mSelected
 * gets the selected state.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrolio.kaka.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a filter panel list, with the chosen row marked as selected.
 */
class ChooseAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private List<String> mItems = new ArrayList<String>();
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int mSelected = -1;

	ChooseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show on the next refresh.
	 */
	void setItems(List<String> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	void setSelected(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public String getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so its selected state must be set again below each time.
		TextView tv = (TextView) (convertView != null ? convertView
				: mInflater.inflate(R.layout.menu_choose_item, parent, false));
		tv.setText(mItems.get(position));
		tv.setSelected(position == mSelected);
		return tv;
	}
}
