// Stand-in for the Sina Weibo SDK 2.x (not served by any registry); nothing leaves the machine.
// authorize hands back a new token (extras access_token, expires_in in seconds); update keeps each
// status posted with a valid token in STATUSES and, like Weibo, refuses a repeated text with 400.
package com.weibo.sdk.android;

import android.os.Bundle;
import android.text.TextUtils;

import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Weibo {
	private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;
	public static final List<String> STATUSES = Collections.synchronizedList(new ArrayList<String>());
	private final String appKey;

	private Weibo(String appKey) {
		this.appKey = appKey;
	}

	public static Weibo getInstance(String appKey) {
		return new Weibo(appKey);
	}

	public void authorize(WeiboAuthListener listener) {
		if (TextUtils.isEmpty(appKey)) {
			listener.onError(new WeiboException("invalid_client", 400));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
		listener.onComplete(values);
	}

	public static void update(Oauth2AccessToken token, String status, String lat, String lon,
			RequestListener listener) {
		if (token == null || !token.isSessionValid()) {
			listener.onError(new WeiboException("expired_token", 401));
			return;
		}
		int id;
		synchronized (STATUSES) {
			id = STATUSES.contains(status) ? 0 : STATUSES.size() + 1;
			if (id > 0) {
				STATUSES.add(status);
			}
		}
		if (id == 0) {
			listener.onError(new WeiboException("repeated content", 400));
		} else {
			listener.onComplete("{\"id\":" + id + ",\"text\":" + JSONObject.quote(status) + "}");
		}
	}
}
