package com.welrolio.kaka.photo;

import android.view.MotionEvent;

/**
 * Detects drag and scale gestures from touch events and reports them to an
 * {@link OnGestureListener}.
 * 
 */
public interface GestureDetector {

    /**
     * Gesture callbacks produced by onTouchEvent go to the listener passed to
     * setOnGestureListener.
     */
    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public boolean isDragging();

    public void setOnGestureListener(OnGestureListener listener);

}
