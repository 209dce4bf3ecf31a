/*
 * Builds a row of equal-width tabs above a container that holds at most one panel at a time.
 * mOpenPosition ties the two together: -1 means the container is empty and hidden; any other value
 * is the tab shown as selected, whose panel is in the container. A tab click always closes the
 * open panel first, and reopens only when a different tab was clicked.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;

import java.util.ArrayList;

/**
 * A row of tabs; clicking a tab opens its panel view below the row, and clicking it again or
 * {@link #onPressBack()} closes it.
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<View> mPanels = new ArrayList<View>();
	private FrameLayout mPanelContainer;
	private int mOpenPosition = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Rebuilds everything and closes any open panel. The tab count comes from viewArray, so
	 * textArray needs at least as many entries.
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		removeAllViews();
		mTabs.clear();
		mPanels.clear();
		mOpenPosition = -1;
		LinearLayout tabRow = new LinearLayout(getContext());
		tabRow.setOrientation(HORIZONTAL);
		addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.expand_tab_item_height)));
		mPanelContainer = new FrameLayout(getContext());
		mPanelContainer.setVisibility(View.GONE);
		addView(mPanelContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < viewArray.size(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.toggle_button, tabRow, false);
			tab.setText(textArray.get(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is read before onPressBack resets it, so clicking the open tab only
					// closes it.
					int open = mOpenPosition;
					onPressBack();
					if (open != position) {
						openPanel(position);
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly among the tabs.
			tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			mTabs.add(tab);
			mPanels.add(viewArray.get(i));
		}
	}

	private void openPanel(int position) {
		mOpenPosition = position;
		mTabs.get(position).setSelected(true);
		mPanelContainer.addView(mPanels.get(position));
		mPanelContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Closes the open panel; false when none was open.
	 */
	public boolean onPressBack() {
		if (mOpenPosition < 0) {
			return false;
		}
		mTabs.get(mOpenPosition).setSelected(false);
		// The container only ever holds the one open panel, so this detaches that panel and it can
		// be added again later.
		mPanelContainer.removeAllViews();
		mPanelContainer.setVisibility(View.GONE);
		mOpenPosition = -1;
		return true;
	}

	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		mTabs.get(position).setText(title);
	}
}
