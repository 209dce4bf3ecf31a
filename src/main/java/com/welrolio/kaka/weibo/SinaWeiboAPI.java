package com.welrolio.kaka.weibo;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

public class SinaWeiboAPI {
	private final Oauth2AccessToken token;

	public SinaWeiboAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Posts a status; lat and lon may be null. The listener is told on the calling thread.
	 */
	public void update(String text, String lat, String lon, RequestListener listener) {
		Weibo.update(token, text, lat, lon, listener);
	}
}
