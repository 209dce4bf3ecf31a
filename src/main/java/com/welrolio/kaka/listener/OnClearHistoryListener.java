/*
 * Callback contract with one no-argument method, which implementers run when notified.
 */
package com.welrolio.kaka.listener;

/**
 * 清空搜索历史
 */

public interface OnClearHistoryListener {
	void onClearHistory();
}
