/*
 * Keeps three state views as extra children next to the content children declared in the layout,
 * and for each state shows only the children that belong to it. The state set in XML is applied
 * once inflation has added the content children.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welrolio.kaka.R;

/**
 * Shows either its own children (the content) or one of the loading, empty and error views,
 * which come from the msvLoadingView, msvEmptyView and msvErrorView layouts.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, EMPTY, ERROR
	}

	private final View mLoadingView;
	private final View mEmptyView;
	private final View mErrorView;
	private ViewState mViewState;

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiStateView);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each state view falls back to a built-in layout and is inflated without attaching; all
		// three are added at the end of the constructor.
		mLoadingView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msvLoadingView,
				R.layout.multi_loading_view), this, false);
		mEmptyView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msvEmptyView,
				R.layout.multi_empty_view), this, false);
		mErrorView = inflater.inflate(a.getResourceId(R.styleable.MultiStateView_msvErrorView,
				R.layout.multi_error_view), this, false);
		// msvViewState is an index into ViewState, so 0 is CONTENT and 3 is ERROR.
		mViewState = ViewState.values()[a.getInt(R.styleable.MultiStateView_msvViewState, 0)];
		a.recycle();
		addView(mLoadingView);
		addView(mEmptyView);
		addView(mErrorView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setViewState(mViewState);
	}

	public void setViewState(ViewState state) {
		mViewState = state;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Any child that is not one of the three state views counts as content, so all content
			// children show or hide together.
			ViewState own = ViewState.CONTENT;
			if (child == mLoadingView) {
				own = ViewState.LOADING;
			} else if (child == mEmptyView) {
				own = ViewState.EMPTY;
			} else if (child == mErrorView) {
				own = ViewState.ERROR;
			}
			child.setVisibility(own == state ? View.VISIBLE : View.GONE);
		}
	}
}
