/*
 * Draws a window of the string list around mSelected, shifted by mOffset while a drag is under
 * way. Touch moves change mOffset, and whenever it passes half a row they step mSelected by one
 * and take a row off the offset, so the selection is always the row nearest the middle. Releasing
 * resets the offset, which snaps that row into the middle; setData and setDefault reset the offset
 * too.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.welrolio.kaka.R;

import java.util.ArrayList;

/**
 * A wheel of strings: itemNumber rows of unitHight each, the selected one in the middle between
 * two lines. Dragging turns the wheel a row at a time; releasing stops on the row in the middle.
 */
public class ScrollerNumberPicker extends View {

	private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final int mItemNumber;
	private final float mUnitHeight;
	private ArrayList<String> mData = new ArrayList<String>();
	private int mSelected;
	/**
	 * The pixel shift of the rows while dragging, positive downwards, kept within half a row
	 * either way.
	 */
	private float mOffset;
	private float mLastY;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		mItemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		mUnitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, dp(44));
		mNormalPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_normalTextSize, sp(15)));
		mNormalPaint.setColor(a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF999999));
		mSelectedPaint.setTextSize(a.getDimension(R.styleable.NumberPicker_selecredTextSize, sp(20)));
		mSelectedPaint.setColor(a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333));
		mLinePaint.setColor(a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC));
		a.recycle();
		mNormalPaint.setTextAlign(Paint.Align.CENTER);
		mSelectedPaint.setTextAlign(Paint.Align.CENTER);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setData(ArrayList<String> data) {
		mData = data != null ? data : new ArrayList<String>();
		mSelected = 0;
		mOffset = 0;
		invalidate();
	}

	/**
	 * Selects the row at index; an index outside the data leaves the selection as it is.
	 */
	public void setDefault(int index) {
		if (index >= 0 && index < mData.size()) {
			mSelected = index;
			mOffset = 0;
			invalidate();
		}
	}

	public int getSelected() {
		return mSelected;
	}

	public String getSelectedText() {
		return mSelected < mData.size() ? mData.get(mSelected) : "";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows of 44 dp at density 2 ask for 440 px plus padding; resolveSize lets the
		// parent's spec override this.
		int height = Math.round(mItemNumber * mUnitHeight) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down shows earlier rows. With rows of 88 px, an offset of 100 passes 44, so
			// mSelected drops by one and the offset becomes 12.
			while (mOffset > mUnitHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= mUnitHeight;
			}
			while (mOffset < -mUnitHeight / 2 && mSelected < mData.size() - 1) {
				mSelected++;
				mOffset += mUnitHeight;
			}
			// At the first or last row the loops stop, so this clamp keeps the wheel from moving
			// more than half a row past the end.
			mOffset = Math.max(-mUnitHeight / 2, Math.min(mUnitHeight / 2, mOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// mSelected already tracks the middle row, so zeroing the offset snaps that row into
			// place.
			mOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mUnitHeight / 2, getWidth(), centerY - mUnitHeight / 2, mLinePaint);
		canvas.drawLine(0, centerY + mUnitHeight / 2, getWidth(), centerY + mUnitHeight / 2, mLinePaint);
		// This reaches one row more than half the visible count on each side, so rows sliding in
		// during a drag are drawn; with 5 rows it draws up to 3 rows on each side of the
		// selection.
		int half = mItemNumber / 2 + 1;
		for (int i = Math.max(0, mSelected - half); i <= Math.min(mData.size() - 1, mSelected + half); i++) {
			Paint paint = i == mSelected ? mSelectedPaint : mNormalPaint;
			float y = centerY + (i - mSelected) * mUnitHeight + mOffset;
			// ascent is negative, so this puts the text's vertical middle on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(mData.get(i), centerX, baseline, paint);
		}
	}
}
