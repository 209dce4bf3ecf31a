package com.welrolio.kaka.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welrolio.kaka.utils.SpUtil;

/**
 * The Sina Weibo sign-in: the token and its expiry time (ms) kept in preferences and in the
 * static fields that readAuthor fills.
 */
public class SinaWeibo {
	public static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final int REQUEST_AUTHOR = 300;
	private static final String KEY_TOKEN = "sina_access_token";
	private static final String KEY_EXPIRES = "sina_expires_time";
	private static final SinaWeibo instance = new SinaWeibo();

	public static String access_token;
	public static long expires_time;

	public static SinaWeibo getInstance() {
		return instance;
	}

	public void readAuthor(Context c) {
		access_token = SpUtil.getInfo(c, KEY_TOKEN);
		String expires = SpUtil.getInfo(c, KEY_EXPIRES);
		expires_time = TextUtils.isEmpty(expires) ? 0 : Long.parseLong(expires);
	}

	public static boolean isValid() {
		return !TextUtils.isEmpty(access_token) && System.currentTimeMillis() < expires_time;
	}

	/**
	 * @param expiresIn the token's lifetime in seconds, as the sign-in screen returns it
	 */
	public static void saveAuthor(String token, String expiresIn, Context c) {
		access_token = token;
		expires_time = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		SpUtil.setInfo(c, KEY_TOKEN, token);
		SpUtil.setInfo(c, KEY_EXPIRES, String.valueOf(expires_time));
	}

	public void login(Activity activity) {
		activity.startActivityForResult(new Intent(activity, AuthorActivity.class), REQUEST_AUTHOR);
	}
}
