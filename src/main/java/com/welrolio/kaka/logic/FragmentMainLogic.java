/*
 * Two stateless fastjson parsers for the main screen. Banner replies go into BannerBean and
 * sign-in replies go into ComonBean.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.BannerBean;
import com.welrolio.kaka.bean.ComonBean;

public class FragmentMainLogic {

	/**
	 * 轮播图
	 * @param jsonString
	 * @return
     */
	public static BannerBean parseBanners(String jsonString) {
		BannerBean bean = null;
		// Null or empty input returns null before any parsing.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new BannerBean();
		try {
			bean=JSON.parseObject(jsonString,BannerBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 签到
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseSign(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// A parse exception is printed, and the method returns null instead of a partial bean.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
