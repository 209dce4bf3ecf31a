/*
 * Inflates menu_view_distance, fills its ListView with texts through a ChooseAdapter, and on a
 * click stores the row, marks it selected and calls onSelect with that row's value and text.
 * Subclasses decide what a choice does by implementing onSelect.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welrolio.kaka.R;

import java.util.List;

/**
 * A filter panel with one list of choices, each shown by its text and sent by its value.
 */
abstract class ChooseListView extends LinearLayout {

	/**
	 * Read by position alongside texts, so it must be at least as long as texts or a click can
	 * fail.
	 */
	private final List<String> mValues;
	private int mSelectPosition = -1;

	ChooseListView(Context context, final List<String> texts, List<String> values) {
		super(context);
		mValues = values;
		LayoutInflater.from(context).inflate(R.layout.menu_view_distance, this, true);
		ListView listView = (ListView) findViewById(R.id.listView);
		final ChooseAdapter adapter = new ChooseAdapter(context);
		adapter.setItems(texts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is stored before the callback, so onSelect already sees the new
				// getSelectPosition.
				mSelectPosition = position;
				adapter.setSelected(position);
				onSelect(mValues.get(position), texts.get(position));
			}
		});
	}

	protected abstract void onSelect(String value, String showText);

	/**
	 * The chosen row, or -1 before any choice.
	 */
	public int getSelectPosition() {
		return mSelectPosition;
	}

	public String getItemValue(int position) {
		return mValues.get(position);
	}
}
