// Stand-in for the WeChat SDK (libammsdk, not served by any registry): the handle on WeChat.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
