/*
 * Parses replies for the personal-info screen. The info reply is read with org.json so that its
 * code chooses between user data and a message. The upload and avatar-save replies go straight
 * into ComonBean through fastjson and differ only in which reply is passed.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoLogic {

	/**
	 * 个人信息
	 * @param jsonString
	 * @return
     */
	public static UserBean parseMyInfo(String jsonString) {
		UserBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new UserBean();
		try {
			// Text that is not a JSON object throws JSONException, and the method returns null.
			JSONObject obj=new JSONObject(jsonString);
			if (obj.has("code")){
				int code=obj.getInt("code");
				bean.setCode(code);
				// Only code 0 deserializes data into UserBean.UserDataBean; e.g.
				// {"code":3,"data":"no user"} instead stores code 3 and data "no user".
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
	 * 图片上传
	 * @param jsonString
	 * @return
	 */
	public static ComonBean parseUpload(String jsonString) {
		ComonBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		// Null or empty input returns null; parse failures are printed and also return null.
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
	 * 保存用户头像
	 * @param jsonString
	 * @return
     */
	public static ComonBean parseSaveUserIcon(String jsonString) {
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
