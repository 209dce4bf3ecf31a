/*
 * Turns server JSON replies into ComonBean objects through fastjson. The two methods have
 * identical logic and differ only in which reply the caller passes in.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;

public class AddForumLogic {

	/**
	 * 图片上传
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseUpload(String jsonString) {
		ComonBean bean = null;
		// Null or empty text returns null before any parsing, so callers must check for null.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// A parse failure is printed and also yields null.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 保存版块
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseSaveForum(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
