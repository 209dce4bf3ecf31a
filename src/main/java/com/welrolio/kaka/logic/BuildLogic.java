/*
 * Maps the JSON text of a list reply onto BuildBean through fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.BuildBean;

public class BuildLogic {

	/**
	 * 活动推荐
	 * @param jsonString
	 * @return
	 */
	public static BuildBean parseBuilds(String jsonString) {
		BuildBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new BuildBean();
		try {
			// Returns null for null, empty or unparseable input; the exception is only printed.
			bean=JSON.parseObject(jsonString,BuildBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
