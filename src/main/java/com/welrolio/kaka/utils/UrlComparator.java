package com.welrolio.kaka.utils;

import android.text.TextUtils;

import com.welrolio.kaka.bean.ForumBean.ForumDataListImageBean;

import java.util.Comparator;

public class UrlComparator implements Comparator<ForumDataListImageBean> {

	public static final UrlComparator COMPARATOR = new UrlComparator();

	/**
	 * 重写比较器
	 */
	@Override
	public int compare(ForumDataListImageBean arg0, ForumDataListImageBean arg1) {
		// Null beans compare as 0. Empty image URLs come before all others. Otherwise the order
		// follows String.compareTo on the URLs.
		int ret = 0;
		if (arg0 == null || arg1 == null) {
			return ret;
		}

		String u0 = arg0.getImage();
		String u1 = arg1.getImage();
		if (TextUtils.isEmpty(u0) || TextUtils.isEmpty(u1)) {
			return TextUtils.isEmpty(u0) ? (TextUtils.isEmpty(u1) ? 0 : -1) : 1;
		}
		if (u0.compareTo(u1) > 0) {
			ret = 1;
		} else if (u0.compareTo(u1) < 0) {
			ret = -1;
		}
		return ret;
	}
}
