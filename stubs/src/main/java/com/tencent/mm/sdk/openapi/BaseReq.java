// Stand-in for the WeChat SDK (libammsdk, not served by any registry): a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
