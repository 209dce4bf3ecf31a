/*
 * Turns a list of circles into two parallel lists, texts and ids, with an entry for all circles at
 * index 0, and forwards each choice to its listener.
 */
package com.welrolio.kaka.view;

import android.content.Context;

import com.welrolio.kaka.bean.CategoryBean;
import com.welrolio.kaka.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle filter: "全部" (an empty id), then each circle by name, sending its id.
 */
public class MyViewRight extends ChooseListView {

	public interface OnSelectListener {
		public void getValue(String circleId, String showText);
	}

	private OnSelectListener mOnSelectListener;

	public MyViewRight(Context context, List<CategoryBean.CategoryDataSubSecondBean> circles) {
		super(context, texts(circles), values(circles));
	}

	/**
	 * Entry i+1 is circle i, and a null list yields only the CATE_ALL entry. With circles A and B,
	 * the texts are CATE_ALL, A, B and the values are empty, A's id, B's id.
	 */
	private static List<String> texts(List<CategoryBean.CategoryDataSubSecondBean> circles) {
		List<String> texts = new ArrayList<String>();
		texts.add(Constant.CATE_ALL);
		if (circles != null) {
			for (CategoryBean.CategoryDataSubSecondBean circle : circles) {
				texts.add(circle.getName());
			}
		}
		return texts;
	}

	private static List<String> values(List<CategoryBean.CategoryDataSubSecondBean> circles) {
		List<String> values = new ArrayList<String>();
		values.add("");
		if (circles != null) {
			for (CategoryBean.CategoryDataSubSecondBean circle : circles) {
				values.add(circle.getId());
			}
		}
		return values;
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
