/*
 * Draws a row of dots whose count comes from the attached ViewFlow. Every dot is drawn inactive,
 * then the current one is drawn again with the active paint and radius. Sizes start from density
 * defaults and can be replaced from dimension resources through setProperty. onSwitched records
 * the current position and redraws, and setViewFlow also remeasures because the dot count may
 * change.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One dot for each item of its {@link ViewFlow}; the dot of the selected item is drawn on top.
 */
public class CircleFlowIndicator extends View {

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	private ViewFlow mViewFlow;
	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		// Defaults: radius 4 dp and centre spacing 2r + 4 dp, so a 4 dp gap is left between dots.
		// On density 2 that gives r = 8 and separation 24 px.
		mRadius = 4 * density;
		mActiveRadius = mRadius;
		mCircleSeparation = 2 * mRadius + 4 * density;
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0x88FFFFFF);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFFFFFFFF);
	}

	/**
	 * The three sizes are dimension resource ids; circleSeparation is the distance between the
	 * centres of two dots. fadeOut is accepted for callers that pass 0: the dots never fade.
	 */
	public void setProperty(int radiusId, int circleSeparationId, int activeRadiusId, int fadeOut,
			boolean centered) {
		Resources res = getResources();
		mRadius = res.getDimension(radiusId);
		mCircleSeparation = res.getDimension(circleSeparationId);
		mActiveRadius = res.getDimension(activeRadiusId);
		mCentered = centered;
		requestLayout();
		invalidate();
	}

	void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	void onSwitched(int position) {
		mCurrent = position;
		invalidate();
	}

	/**
	 * Without a ViewFlow the count is 0, so the view measures only its padding and draws nothing.
	 */
	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(mRadius, mActiveRadius);
		int count = getCount();
		// The first and last dots add one full diameter, and each other step adds one separation.
		// For example, 3 dots with separation 24 and max radius 8 need 2·24 + 16 = 64 px plus
		// padding.
		int width = getPaddingLeft() + getPaddingRight()
				+ (count > 0 ? Math.round((count - 1) * mCircleSeparation + 2 * maxRadius) : 0);
		int height = getPaddingTop() + getPaddingBottom() + Math.round(2 * maxRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float maxRadius = Math.max(mRadius, mActiveRadius);
		float left = getPaddingLeft() + maxRadius;
		if (mCentered) {
			// Shifts right by half the spare width. For example, a content width of 100 with a 64
			// px row moves the dots by 18.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * mCircleSeparation
					- 2 * maxRadius) / 2;
		}
		float cy = getPaddingTop() + maxRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, cy, mRadius, mPaintInactive);
		}
		// The modulo keeps the active dot on the row. For example, position 5 with 3 dots marks
		// dot 2.
		canvas.drawCircle(left + (mCurrent % count) * mCircleSeparation, cy, mActiveRadius, mPaintActive);
	}
}
