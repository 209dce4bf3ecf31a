/*
 * Offers five distance choices, each text paired with the value at the same index, and hands the
 * chosen pair to its listener.
 */
package com.welrolio.kaka.view;

import android.content.Context;

import java.util.Arrays;

/**
 * The distance filter; its values are metres, empty for no limit.
 */
public class MyViewLeft extends ChooseListView {

	public interface OnSelectListener {
		public void getValue(String distance, String showText);
	}

	private OnSelectListener mOnSelectListener;

	public MyViewLeft(Context context) {
		super(context, Arrays.asList("不限", "1千米", "3千米", "5千米", "10千米"),
				Arrays.asList("", "1000", "3000", "5000", "10000"));
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Forwards the choice unchanged; with no listener set, the choice is dropped.
	 */
	@Override
	protected void onSelect(String value, String showText) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(value, showText);
		}
	}
}
