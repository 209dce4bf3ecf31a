/*
 * Deserializes a food detail reply into FoodDetailBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.FoodDetailBean;

public class FoodDetailLogic {

	/**
	 * 美食详情
	 * @param jsonString
	 * @return
	 */
	public static FoodDetailBean parseFoodDetail(String jsonString) {
		FoodDetailBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new FoodDetailBean();
		try {
			// Callers get null for null, empty or malformed input, because the exception is
			// printed and swallowed.
			bean=JSON.parseObject(jsonString,FoodDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
