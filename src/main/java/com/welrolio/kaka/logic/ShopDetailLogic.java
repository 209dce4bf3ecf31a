/*
 * Two stateless fastjson parsers for the shop detail screen. One maps its comment list into
 * ShopDetailCommentBean and the other maps the add-favourite result into ComonBean.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.ShopDetailCommentBean;

public class ShopDetailLogic {

	/**
	 * 商家详情评论 列表页
	 * @param jsonString
	 * @return
	 */
	public static ShopDetailCommentBean parseShopDetailComments(String jsonString) {
		ShopDetailCommentBean bean = null;
		// Null or empty input returns null with no attempt to parse.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ShopDetailCommentBean();
		try {
			bean=JSON.parseObject(jsonString,ShopDetailCommentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 添加收藏
	 * @param jsonString
	 * @return
	 */
	public static ComonBean parseSaveFavorite(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// Any exception is printed and swallowed, so callers see null for bad replies as well
			// as for empty ones.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
