/*
 * Builds two lists from the shop modules, the names shown and the type values, in the same order
 * and of the same length, and passes both to ChooseListView. onSelect then hands the chosen value
 * and its text to the listener set through setOnSelectListener, so a choice made before any
 * listener is set is dropped.
 */
package com.welrolio.kaka.view;

import android.content.Context;

import com.welrolio.kaka.bean.ShopCategoryBean;
import com.welrolio.kaka.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop module filter: "全部" (an empty type), then each module by name, sending its type.
 */
public class ShopViewLeft extends ChooseListView {

	public interface OnSelectListener {
		public void getValue(String type, String showText);
	}

	private OnSelectListener mOnSelectListener;

	public ShopViewLeft(Context context, List<ShopCategoryBean.ShopCategoryDataBean> modules) {
		// The two lists stay in step: modules A (type "a") and B (type "b") give texts [全部, A, B]
		// and values ["", "a", "b"], so position 1 pairs A with "a".
		super(context, texts(modules), values(modules));
	}

	private static List<String> texts(List<ShopCategoryBean.ShopCategoryDataBean> modules) {
		List<String> texts = new ArrayList<String>();
		texts.add(Constant.CATE_ALL);
		// A null module list still yields the single all entry, so the filter never comes up
		// empty.
		if (modules != null) {
			for (ShopCategoryBean.ShopCategoryDataBean module : modules) {
				texts.add(module.getName());
			}
		}
		return texts;
	}

	private static List<String> values(List<ShopCategoryBean.ShopCategoryDataBean> modules) {
		List<String> values = new ArrayList<String>();
		// This empty type matches the all entry at index 0 of texts; leaving out either one would
		// shift every later pair by one place.
		values.add("");
		if (modules != null) {
			for (ShopCategoryBean.ShopCategoryDataBean module : modules) {
				values.add(module.getType());
			}
		}
		return values;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	@Override
	protected void onSelect(String value, String showText) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(value, showText);
		}
	}
}
