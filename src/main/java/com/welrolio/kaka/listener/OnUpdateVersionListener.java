/*
 * Single no-argument callback; implementers decide what happens when it is invoked.
 */
package com.welrolio.kaka.listener;

public interface OnUpdateVersionListener {
	void onUpdateVersion();
}
