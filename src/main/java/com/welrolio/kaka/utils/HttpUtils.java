package com.welrolio.kaka.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.CookieStore;

/**
 * One client for the whole app, so the session cookie that login sets goes with every request.
 */
public class HttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void setCookieStore(CookieStore cookieStore) {
		client.setCookieStore(cookieStore);
	}

	/**
	 * url is the full address, Constant.URL_BASE plus the path.
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static void download(String url, FileAsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
