// Stand-in for the WeChat SDK (libammsdk, not served by any registry): the content of a message.
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
