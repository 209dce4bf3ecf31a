// Stand-in for the Tencent Open SDK (not served by any registry): nothing leaves the machine.
// shareToQQ keeps each share's parameters in SHARED and reports to the listener on the main
// thread: an error when the share has no title or no target url, else completion.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
	public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		final boolean complete = !TextUtils.isEmpty(params.getString("title"))
				&& !TextUtils.isEmpty(params.getString("targetUrl"));
		if (complete) {
			Bundle shared = new Bundle(params);
			shared.putString("appId", appId);
			SHARED.add(shared);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!complete) {
					listener.onError(new UiError());
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
