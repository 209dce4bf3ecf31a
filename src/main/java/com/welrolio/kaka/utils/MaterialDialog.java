/*
 * Builds a titleless Dialog from dialog_material_layout and fills its title, message, custom
 * content and buttons through chained setters, each returning this. Every setter shows the part it
 * fills. setContentView with onlyView hides the other parts, so a later setTitle or setMessage
 * shows them again. Buttons are made on first use and reused after that, and the negative button
 * is kept before the positive one. show, dismiss and isShowing pass straight to the wrapped
 * Dialog.
 */
package com.welrolio.kaka.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.kaka.R;

/**
 * A dialog in the material look: title, message or a custom view, and up to two buttons.
 */
public class MaterialDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMessage;
	private View mMessageView;
	private FrameLayout mContentView;
	private LinearLayout mButtonLayout;
	private TextView mPositiveButton;
	private TextView mNegativeButton;

	/**
	 * The window background is made transparent, so only the inflated layout's own background is
	 * seen.
	 */
	public MaterialDialog(Context context) {
		mContext = context;
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_material_layout, null);
		mTitle = (TextView) root.findViewById(R.id.title);
		mMessage = (TextView) root.findViewById(R.id.message);
		mMessageView = root.findViewById(R.id.message_content_view);
		mContentView = (FrameLayout) root.findViewById(R.id.contentView);
		mButtonLayout = (LinearLayout) root.findViewById(R.id.buttonLayout);
		mDialog.setContentView(root);
		if (mDialog.getWindow() != null) {
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * Making the title visible here means a dialog that never sets a title keeps whatever
	 * visibility the layout gives it.
	 */
	public MaterialDialog setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setMessage(String message) {
		mMessage.setText(message);
		mMessageView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Shows view in the dialog body; onlyView hides the title, message and buttons around it.
	 */
	public MaterialDialog setContentView(View view, boolean onlyView) {
		// Clearing first means a second call replaces the earlier view instead of stacking under
		// it.
		mContentView.removeAllViews();
		mContentView.addView(view);
		mContentView.setVisibility(View.VISIBLE);
		if (onlyView) {
			mTitle.setVisibility(View.GONE);
			mMessageView.setVisibility(View.GONE);
			mButtonLayout.setVisibility(View.GONE);
		}
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton = addButton(mPositiveButton, text, listener);
		return this;
	}

	/**
	 * The positive button is removed and added again so it sits after the negative one. For
	 * example, positive then negative gives [pos, neg], which becomes [neg, pos].
	 */
	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton = addButton(mNegativeButton, text, listener);
		if (mPositiveButton != null) {
			mButtonLayout.removeView(mPositiveButton);
			mButtonLayout.addView(mPositiveButton);
		}
		return this;
	}

	/**
	 * Inflated with the button row as parent but not attached, so the row's layout params apply.
	 * Reuse keeps repeat calls from adding a second button. Clicks do not dismiss the dialog, so
	 * the listener must call dismiss if the dialog should close.
	 */
	private TextView addButton(TextView button, String text, View.OnClickListener listener) {
		if (button == null) {
			button = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.dialog_material_button, mButtonLayout, false);
			mButtonLayout.addView(button);
		}
		button.setText(text);
		button.setOnClickListener(listener);
		mButtonLayout.setVisibility(View.VISIBLE);
		return button;
	}

	public MaterialDialog setCancelable(boolean cancelable) {
		mDialog.setCancelable(cancelable);
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mDialog.setOnDismissListener(listener);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}
}
