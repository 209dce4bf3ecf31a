// Stand-in for the WeChat SDK (libammsdk, not served by any registry): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements IMediaObject {
	public String webpageUrl;
}
