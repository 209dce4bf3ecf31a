// Stand-in for the Tencent Open SDK (not served by any registry): the listener of a share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
