/*
 * Stores a Tencent Weibo access token, its expiry and the open id as three separate preference
 * entries through SpUtil.
 */
package com.welrolio.kaka.weibo;

import android.content.Context;

import com.welrolio.kaka.utils.SpUtil;

public class TencentWeibo {

	public static void saveAuthor(String token, String expiresIn, String openid, Context c) {
		SpUtil.setInfo(c, "tencent_weibo_access_token", token);
		SpUtil.setInfo(c, "tencent_weibo_expires_in", expiresIn);
		SpUtil.setInfo(c, "tencent_weibo_openid", openid);
	}
}
