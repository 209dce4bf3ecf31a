/*
 * Deserializes a post list reply into ForumBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ForumBean;

public class ForumLogic {

	/**
	 * 帖子列表
	 * @param jsonString
	 * @return
     */
	public static ForumBean parseForums(String jsonString) {
		ForumBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ForumBean();
		try {
			// Any exception is printed and swallowed, returning null just as null or empty input
			// does.
			bean=JSON.parseObject(jsonString,ForumBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
