/*
 * Lays out a window of adapter views side by side and scrolls so that the selected view fills this
 * view. setSelection is the one place that rebuilds this window; the adapter, data-set changes,
 * swipes and the auto-flow runnable all call it, and it keeps mCurrentAdapterIndex and
 * mCurrentBufferIndex in step with mLoadedViews. During a drag, touch handling scrolls the window
 * directly and calls setSelection on release. The runnable runs on the main looper and reposts
 * itself until it is removed.
 */
package com.welrolio.kaka.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.welrolio.kaka.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A horizontal pager over an Adapter. It keeps the selected item's view and up to sideBuffer
 * views on each side loaded, snaps to the next or previous item after a swipe, and between
 * {@link #startAutoFlowTimer()} and {@link #stopAutoFlowTimer()} moves to the next item every
 * {@link #setTimeSpan(long)} ms, from the last item back to the first. Its indicator draws
 * sideBuffer dots, so an adapter repeating n items gives n as the side buffer.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * The loaded children in adapter order; the selected one is at mCurrentBufferIndex.
	 */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private Adapter mAdapter;
	private int mSideBuffer;
	private int mCurrentAdapterIndex;
	private int mCurrentBufferIndex;
	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	private CircleFlowIndicator mIndicator;
	private float mDownX, mLastX;
	private boolean mDragging;

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mAdapter.getCount() > 0) {
				// Wraps from the last item back to 0; the runnable keeps reposting even while the
				// adapter is empty.
				setSelection((mCurrentAdapterIndex + 1) % mAdapter.getCount());
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// setSelection clamps the old index, so an adapter that has shrunk lands on its last
			// item.
			setSelection(mCurrentAdapterIndex);
		}

		@Override
		public void onInvalidated() {
			setSelection(mCurrentAdapterIndex);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Takes effect at the next setSelection, and also sets the indicator's dot count.
	 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * The number of dots its indicator draws.
	 */
	int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps a repeated start from leaving two runnables queued.
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
		indicator.onSwitched(mCurrentAdapterIndex);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter is unregistered so that its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		// The old views are offered in order as convertViews to the adapter, which may reuse them.
		List<View> recycled = new ArrayList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		// With 10 items, side buffer 2 and position 5, items 3 to 7 load and the buffer index is
		// 2; position 0 loads 0 to 2 with index 0, and position 9 loads 7 to 9 with index 2.
		int first = Math.max(0, position - mSideBuffer);
		int last = Math.min(count - 1, position + mSideBuffer);
		for (int i = first; i <= last; i++) {
			View convertView = recycled.isEmpty() ? null : recycled.remove(0);
			View child = mAdapter.getView(i, convertView, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			mLoadedViews.add(child);
		}
		mCurrentAdapterIndex = position;
		mCurrentBufferIndex = position - first;
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child is exactly as wide as this view; its height is fixed only when this view's
		// height is fixed.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec
				.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY) : heightMeasureSpec;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child starts after the widths of those before it, so a scroll of
		// mCurrentBufferIndex widths shows the selected child.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// During a drag the scroll follows the finger, so a layout pass must not snap it back.
		if (!mDragging) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Taking over only after the finger passes the touch slop leaves taps to the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(x);
			if (mDragging) {
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				// mLastX - x is positive when the finger moves left, scrolling toward later items;
				// the clamp keeps the scroll inside the loaded children.
				int scrollX = Math.max(0, Math.min(maxScroll, getScrollX() + Math.round(mLastX - x)));
				scrollTo(scrollX, 0);
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float dx = x - mDownX;
				int count = mAdapter == null ? 0 : mAdapter.getCount();
				// A swipe beyond a quarter of the width changes the item when one exists there. At
				// width 800, dx below -200 goes to the next item and dx above 200 to the previous
				// one; otherwise the view springs back.
				if (dx < -getWidth() / 4 && mCurrentAdapterIndex < count - 1) {
					setSelection(mCurrentAdapterIndex + 1);
				} else if (dx > getWidth() / 4 && mCurrentAdapterIndex > 0) {
					setSelection(mCurrentAdapterIndex - 1);
				} else {
					scrollTo(mCurrentBufferIndex * getWidth(), 0);
				}
				// The drag removed the queued runnable, so the timer restarts with a full span.
				if (mAutoFlow) {
					startAutoFlowTimer();
				}
			}
			return true;
		}
		return false;
	}

	private void checkStartDrag(float x) {
		if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
			mDragging = true;
			// Starting from the current x avoids a jump by the slop distance on the first scroll.
			mLastX = x;
			mHandler.removeCallbacks(mFlowRunnable);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removes the runnable but keeps mAutoFlow, so a reattached view resumes the
		// timer.
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlowRunnable);
	}
}
