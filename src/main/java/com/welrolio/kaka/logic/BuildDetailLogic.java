/*
 * Maps the JSON text of a detail reply onto BuildDetailBean through fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.BuildDetailBean;

public class BuildDetailLogic {

	/**
	 * 活动推荐详情
	 * @param jsonString
	 * @return
	 */
	public static BuildDetailBean parseBuildDetail(String jsonString) {
		BuildDetailBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new BuildDetailBean();
		try {
			// Null, empty or unparseable input all yield null; exceptions are printed, not
			// rethrown.
			bean=JSON.parseObject(jsonString,BuildDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
