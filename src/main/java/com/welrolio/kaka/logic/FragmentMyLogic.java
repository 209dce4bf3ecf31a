/*
 * Parses replies for the profile screen. Avatar upload and save replies go straight through
 * fastjson. The user-info reply is read with org.json so that its code decides whether data is a
 * user object or message text.
 */
package com.welrolio.kaka.logic;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.ComonBean;
import com.welrolio.kaka.bean.UploadUserIconBean;
import com.welrolio.kaka.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyLogic {

	/**
	 * 上传用户头像
	 * @param jsonString
	 * @return
	 */
	public static UploadUserIconBean parseUploadUserIcon(String jsonString) {
		UploadUserIconBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new UploadUserIconBean();
		try {
			bean=JSON.parseObject(jsonString,UploadUserIconBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 保存上传用户头像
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

	/**
	 * 获取用户信息
	 * @param jsonString
	 * @return
	 */
	public static UserBean parseUserInfo(String jsonString) {
		UserBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new UserBean();
		try {
			// Text that is not a JSON object throws JSONException and makes the method return
			// null.
			JSONObject obj=new JSONObject(jsonString);
			// If there is no code key, the bean comes back with nothing set by this method.
			if (obj.has("code")){
				// getInt also accepts a numeric string, so "0" counts as success; a non-numeric
				// code throws and yields null.
				int code=obj.getInt("code");
				bean.setCode(code);
				// Success maps data onto UserBean.UserDataBean; any other code keeps data as text,
				// e.g. {"code":1,"data":"expired"} gives code 1 and data "expired".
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
}
