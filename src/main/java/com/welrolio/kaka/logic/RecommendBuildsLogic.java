/*
 * Deserializes a recommendation reply into RecommendBuildBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.RecommendBuildBean;

public class RecommendBuildsLogic {

	/**
	 * 推荐
	 * @param jsonString
	 * @return
	 */
	public static RecommendBuildBean parseBuilds(String jsonString) {
		RecommendBuildBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			// Returns null straight away for null or empty text.
			return bean;
		}
		bean = new RecommendBuildBean();
		try {
			// Malformed text is printed and yields null as well.
			bean=JSON.parseObject(jsonString,RecommendBuildBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
