/*
 * Callback that hands implementers the Android dialog plus the index of the clicked button.
 */
package com.welrolio.kaka.listener;

import android.content.DialogInterface;

public interface OnDialogItemClickListener {
	void onDialogItemClick(DialogInterface dialog, int whichButton);
}
