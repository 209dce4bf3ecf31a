package com.welrolio.kaka.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView that fits its image to its bounds and lets the user pinch it up to three times
 * that size, drag it and fling it, always keeping the image over the view. While the image can
 * move no further in a drag's direction, the parent (a ViewPager) may take the touch.
 */
public class PhotoView extends ImageView implements OnGestureListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 3.0f;

	private final GestureDetector mDetector;
	private final OverScroller mScroller;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];
	private int mFlingX, mFlingY;

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
				return;
			}
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();
			mSuppMatrix.postTranslate(mFlingX - x, mFlingY - y);
			applyMatrix();
			mFlingX = x;
			mFlingY = y;
			postOnAnimation(this);
		}
	};

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		mScroller = new OverScroller(context);
		mDetector = new ScaleDragDetector(context);
		mDetector.setOnGestureListener(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	private void resetMatrix() {
		if (mScroller == null) {
			return;
		}
		mScroller.forceFinished(true);
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/**
	 * Centres the image on an axis where it is smaller than the view, and otherwise moves it back
	 * so that no gap shows at an edge.
	 */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			mSuppMatrix.postTranslate(boundDelta(rect.left, rect.right, getWidth()),
					boundDelta(rect.top, rect.bottom, getHeight()));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float boundDelta(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mScroller.forceFinished(true);
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return mDetector.onTouchEvent(ev);
	}

	@Override
	public void onDrag(float dx, float dy) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		boolean atEdge = (dx > 0 && rect.left >= 0) || (dx < 0 && rect.right <= getWidth())
				|| rect.width() <= getWidth();
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		ViewParent parent = getParent();
		if (parent != null && Math.abs(dx) >= Math.abs(dy)) {
			parent.requestDisallowInterceptTouchEvent(!atEdge);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		mFlingX = Math.round(-rect.left);
		mFlingY = Math.round(-rect.top);
		int maxX = Math.max(mFlingX, Math.round(rect.width() - getWidth()));
		int maxY = Math.max(mFlingY, Math.round(rect.height() - getHeight()));
		int minX = rect.width() > getWidth() ? 0 : mFlingX;
		int minY = rect.height() > getHeight() ? 0 : mFlingY;
		mScroller.fling(mFlingX, mFlingY, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY);
		postOnAnimation(mFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		if (target != scale) {
			mSuppMatrix.postScale(target / scale, target / scale, focusX, focusY);
			applyMatrix();
		}
	}
}
