/*
 * Two fastjson parsers that map the registration and verification-code replies into ComonBean.
 * Both share identical logic and keep no state.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;

public class RegistLogic {

	/**
	 * 注册接口
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseRegist(String jsonString) {
		ComonBean bean = null;
		// Null or empty text returns null before parsing.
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

	/**
	 * 验证码
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseVerifyCode(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// A malformed reply is printed and comes back as null, like empty input.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
