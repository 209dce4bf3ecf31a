/*
 * Callback pair that reports a clicked or long-pressed view together with its position.
 */
package com.welrolio.kaka.listener;

import android.view.View;

public interface OnItemClickLitener {
	void onItemClick(View view, int position);
	void onItemLongClick(View view, int position);
}
