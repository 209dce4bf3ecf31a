/*
 * Deserializes a city list reply into CityBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.CityBean;

public class CityLogic {

	/**
	 * 城市列表
	 * @param jsonString
	 * @return
	 */
	public static CityBean parseCitys(String jsonString) {
		CityBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new CityBean();
		try {
			// A failure to parse is printed and returns null, the same result as null or empty
			// input.
			bean=JSON.parseObject(jsonString,CityBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
