/*
 * Parses the login and password-recovery replies. The login reply is read with org.json so that
 * its code chooses between user data and a message. The recovery reply goes straight into
 * ComonBean through fastjson.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogic {

	/**
	 * 登陆接口
	 * @param jsonString
	 * @return
     */
	public static UserBean parseLogin(String jsonString) {
		UserBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new UserBean();
		try {
			JSONObject obj=new JSONObject(jsonString);
			if (obj.has("code")){
				// Code 0 maps data onto UserBean.UserDataBean; a non-numeric code throws and makes
				// the result null.
				int code=obj.getInt("code");
				bean.setCode(code);
				if (code==0){
					JSONObject data=obj.optJSONObject("data");
					UserBean.UserDataBean user= JSON.parseObject(data.toString(), UserBean.UserDataBean.class);
					bean.setBean(user);
				}else {
					if (obj.has("data")){
						bean.setData(obj.getString("data"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 找回密码
	 * @param jsonString
	 * @return
	 */
	public static ComonBean parse(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new ComonBean();
		try {
			// Parse failures are printed and return null.
			bean=JSON.parseObject(jsonString,ComonBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
