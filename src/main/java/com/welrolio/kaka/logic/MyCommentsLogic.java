/*
 * Deserializes the reply holding the user's review list into MyCommentBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.MyCommentBean;

public class MyCommentsLogic {

	/**
	 * 我的评价列表
	 * @param jsonString
	 * @return
     */
	public static MyCommentBean parseMyComments(String jsonString) {
		MyCommentBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new MyCommentBean();
		try {
			// Null, empty or unparseable input yields null; the exception is printed and never
			// rethrown.
			bean=JSON.parseObject(jsonString,MyCommentBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
