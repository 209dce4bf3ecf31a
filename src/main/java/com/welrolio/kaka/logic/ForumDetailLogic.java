/*
 * Stateless fastjson parsers for the post detail screen. They map the post itself into
 * ForumDetailBean, its replies into ForumReplayBean and the result of a like into ComonBean. Each
 * works only on the text it is given.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.ForumDetailBean;
import com.welrolio.kaka.bean.ForumReplayBean;

public class ForumDetailLogic {

	/**
	 * 帖子详情
	 * @param jsonString
	 * @return
     */
	public static ForumDetailBean parseForumDetail(String jsonString) {
		ForumDetailBean bean = null;
		// Null or empty text short-circuits to null, and no bean is built.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ForumDetailBean();
		try {
			bean=JSON.parseObject(jsonString,ForumDetailBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 获取帖子评论
	 * @param jsonString
	 * @return
	 */
	public static ForumReplayBean parseReplays(String jsonString) {
		ForumReplayBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ForumReplayBean();
		try {
			// A reply list that fails to parse is printed and becomes null rather than an empty
			// list.
			bean=JSON.parseObject(jsonString,ForumReplayBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	/**
	 * 点赞
	 * @param jsonString
	 * @return
	 */
	public static ComonBean parseSaveZan(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// As with the other two methods, a failed parse yields null.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
