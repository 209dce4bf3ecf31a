/*
 * Deserializes a phone list reply into TelephoneBean with fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.TelephoneBean;

public class TelephoneLogic {
	/**
	 * 电话列表
	 * @param jsonString
	 * @return
     */
	public static TelephoneBean parseTelephones(String jsonString) {
		TelephoneBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new TelephoneBean();
		try {
			// Any exception is printed and the method returns null, just as for null or empty
			// text.
			bean=JSON.parseObject(jsonString,TelephoneBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
