/*
 * Deserializes the reply holding the user's favourites list into MyFavBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.MyFavBean;

public class MyFavLogic {

	/**
	 * 我的收藏列表
	 * @param jsonString
	 * @return
     */
	public static MyFavBean parseMyFavs(String jsonString) {
		MyFavBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new MyFavBean();
		try {
			// A failed parse prints the exception and returns null, as null or empty input does.
			bean=JSON.parseObject(jsonString,MyFavBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
