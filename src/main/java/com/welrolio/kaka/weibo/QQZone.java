/*
 * Stores a QQ Zone sign-in, that is the token, its expiry and the openid, as three preference
 * entries under fixed keys.
 */
package com.welrolio.kaka.weibo;

import android.content.Context;

import com.welrolio.kaka.utils.SpUtil;

public class QQZone {

	public static void saveAuthor(String token, String expiresIn, String openid, Context c) {
		SpUtil.setInfo(c, "qzone_access_token", token);
		SpUtil.setInfo(c, "qzone_expires_in", expiresIn);
		SpUtil.setInfo(c, "qzone_openid", openid);
	}
}
