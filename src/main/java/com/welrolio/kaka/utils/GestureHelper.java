/*
 * Wraps a GestureDetector built for the activity and turns its fling callbacks into left or right
 * calls on one listener. The activity must pass its touch events to onTouchEvent, and nothing is
 * reported until a listener is set.
 */
package com.welrolio.kaka.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports a mostly horizontal fling across the activity as a right or left fling.
 */
public class GestureHelper {

	private static final int MIN_DISTANCE = 100;
	private static final int MIN_VELOCITY = 200;

	private GestureDetector mDetector;
	private OnFlingListener mListener;

	public interface OnFlingListener {
		void OnFlingRight();

		void OnFlingLeft();
	}

	public GestureHelper(Activity activity) {
		mDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null || mListener == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// The fling is rejected if it is shorter than 100 px across, less than twice as
				// wide as it is tall, or slower than 200 horizontally. For example, dx 150 with dy
				// 80 fails, because 150 < 160.
				if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) * 2
						|| Math.abs(velocityX) < MIN_VELOCITY) {
					return false;
				}
				// A positive dx means the finger moved right.
				if (dx > 0) {
					mListener.OnFlingRight();
				} else {
					mListener.OnFlingLeft();
				}
				return true;
			}
		});
	}

	public void setOnFlingListener(OnFlingListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}
}
