/*
 * Deserializes the reply holding the user's own post list into MyForumBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.MyForumBean;

public class MyForumLogic {

	/**
	 * 我的帖子列表
	 * @param jsonString
	 * @return
	 */
	public static MyForumBean parseMyForums(String jsonString) {
		MyForumBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new MyForumBean();
		try {
			// Any exception becomes a printed stack trace and a null result.
			bean=JSON.parseObject(jsonString,MyForumBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
