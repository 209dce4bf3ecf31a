/*
 * Parses the update-check and app-config replies. The update check reads the envelope with
 * org.json and keeps code as a string. It maps data onto VersionBean.VersionDataBean only when
 * code is "0". The config reply goes straight into AppConfigBean through fastjson.
 */
package com.welrolio.kaka.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.welrolio.kaka.bean.AppConfigBean;
import com.welrolio.kaka.bean.VersionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParse {

	/**
	 * 检测版本
	 * @param jsonString
	 * @return VersionBean
	 */
	public static VersionBean parseCheckUpdate(String jsonString) {
		VersionBean mVersionBean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return mVersionBean;
		}
		mVersionBean = new VersionBean();
		try {
			JSONObject obj=new JSONObject(jsonString);
			if (obj.has("code")){
				// getString coerces a numeric code, so both 0 and "0" end up as the string "0".
				String codestr=obj.getString("code");
				mVersionBean.setCode(codestr);
				if (!TextUtils.isEmpty(codestr)&&codestr.equals("0")){
					JSONObject data=obj.optJSONObject("data");
					if (data == null) {
						// No version data to update to.
						return null;
					}
					VersionBean.VersionDataBean dataBean=JSON.parseObject(data.toString(), VersionBean.VersionDataBean.class);
					mVersionBean.setDataBean(dataBean);
				}else {
					// Any other code keeps data as text, e.g. {"code":"1","data":"latest"} gives
					// code "1" and data "latest".
					if (obj.has("data")){
						mVersionBean.setData(obj.getString("data"));
					}
				}
			}
		} catch (JSONException e) {
			// Text that is not a JSON object ends up here and returns null.
			e.printStackTrace();
			mVersionBean = null;
		}
		return mVersionBean;
	}

	/**
	 * 获取APP配置信息
	 * @param jsonString
	 * @return
     */
	public static AppConfigBean parsePhoneNumber(String jsonString) {
		AppConfigBean bean = null;
		if (jsonString == null || jsonString.length() == 0) {
			return bean;
		}
		bean = new AppConfigBean();
		try {
			// Config parse failures are printed and return null, as null or empty inputs do.
			bean=JSON.parseObject(jsonString,AppConfigBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
