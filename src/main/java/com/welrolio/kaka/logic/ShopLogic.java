/*
 * Deserializes a shop list reply into ShopBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ShopBean;

public class ShopLogic {

	/**
	 * 商家列表
	 * @param jsonString
	 * @return
     */
	public static ShopBean parseShops(String jsonString) {
		ShopBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ShopBean();
		try {
			// Null, empty or unparseable input yields null; exceptions are printed and swallowed.
			bean=JSON.parseObject(jsonString,ShopBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
