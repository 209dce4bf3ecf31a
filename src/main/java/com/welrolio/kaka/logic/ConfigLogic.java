/*
 * Deserializes a configuration reply into ConfigBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ConfigBean;

public class ConfigLogic {

	/**
	 * 配置信息
	 * @param jsonString
	 * @return
     */
	public static ConfigBean parseData(String jsonString) {
		ConfigBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ConfigBean();
		try {
			// Catches every exception, prints it and returns null, as it does for null or empty
			// input.
			bean=JSON.parseObject(jsonString,ConfigBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
