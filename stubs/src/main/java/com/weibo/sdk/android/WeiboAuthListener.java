// Stand-in for the Sina Weibo SDK 2.x (not served by any registry): the listener of a sign-in.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboException e);
}
