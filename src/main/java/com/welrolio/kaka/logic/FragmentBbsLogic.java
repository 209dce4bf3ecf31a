/*
 * Two stateless fastjson parsers. One maps section lists into BbsBean and the other maps the
 * pinned-post reply for a section into BbsMoudleBean.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.BbsBean;
import com.welrolio.kaka.bean.BbsMoudleBean;

public class FragmentBbsLogic {

	/**
	 * 版块列表
	 * @param jsonString
	 * @return
     */
	public static BbsBean parseBbss(String jsonString) {
		BbsBean bean = null;
		// Null or empty text returns null without calling fastjson.
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new BbsBean();
		try {
			bean=JSON.parseObject(jsonString,BbsBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 查询指定版块置顶贴字段
	 * @param jsonString
	 * @return
     */
	public static BbsMoudleBean parseMoudles(String jsonString) {
		BbsMoudleBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new BbsMoudleBean();
		try {
			// Malformed text is printed and returned as null, so callers need a null check before
			// reading fields.
			bean=JSON.parseObject(jsonString,BbsMoudleBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
