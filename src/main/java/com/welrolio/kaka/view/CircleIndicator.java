/*
 * Turns a ViewPager's page count into a centred row of plain dot views and becomes the pager's
 * page listener, so each page change redraws which dot uses the selected drawable. Sizes, margin
 * and both drawables come from CircleIndicator attributes, with defaults when they are absent.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welrolio.kaka.R;

/**
 * A row of dots, one for each page of a ViewPager, the current page's dot drawn with ci_drawable
 * and the others with ci_drawable_unselected.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private final int mIndicatorWidth;
	private final int mIndicatorHeight;
	private final int mIndicatorMargin;
	private final int mDrawable;
	private final int mDrawableUnselected;

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 5 dp, rounded to px, is the default for width, height and margin alike.
		int size = Math.round(5 * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
		mIndicatorWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, size);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, size);
		mIndicatorMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, size);
		mDrawable = a.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.ci_radius_select);
		mDrawableUnselected = a.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected,
				R.drawable.ci_radius_unselect);
		// Values are copied into fields first, because the TypedArray must not be used after
		// recycle.
		a.recycle();
	}

	public void setViewPager(ViewPager viewPager) {
		// Dots are rebuilt from scratch, so calling this again after the adapter changes keeps the
		// count right. With no adapter, no dots are made.
		removeAllViews();
		int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(mIndicatorWidth, mIndicatorHeight);
			lp.leftMargin = mIndicatorMargin;
			lp.rightMargin = mIndicatorMargin;
			addView(dot, lp);
		}
		// This replaces any page change listener set on the pager earlier.
		viewPager.setOnPageChangeListener(this);
		// Marks the starting page, since the pager sends no event for the page it already shows.
		onPageSelected(viewPager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		// A position with no dot leaves every dot unselected.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundResource(i == position ? mDrawable : mDrawableUnselected);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
