/*
 * Shows a clear icon at the right only while the field is focused and holds text, and empties the
 * field when a touch is released on that icon; focus changes and text changes both re-evaluate the
 * icon.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.welrolio.kaka.R;

/**
 * An EditText that, while focused and not empty, shows a clear icon at its right end; touching
 * the icon empties it. The icon is the layout's drawableRight, else login_delete_icon.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.login_delete_icon);
		}
		// setCompoundDrawables draws a drawable within its own bounds, so without these bounds the
		// icon would have zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	/**
	 * With width 600, paddingRight 20 and a 40 px icon, a release at x from 540 to 580 clears the
	 * text, and the cleared text then hides the icon again.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= right) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// Calls can arrive before the constructor sets the field, such as from text set inside the
		// superclass constructor.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] drawables = getCompoundDrawables();
		boolean visible = isFocused() && length() > 0;
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}
}
