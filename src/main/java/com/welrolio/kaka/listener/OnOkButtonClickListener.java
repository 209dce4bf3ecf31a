/*
 * Single no-argument callback; implementers supply what runs when it fires.
 */
package com.welrolio.kaka.listener;

public interface OnOkButtonClickListener {
	void onOkButtonClick();
}
