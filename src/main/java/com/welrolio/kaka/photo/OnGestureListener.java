package com.welrolio.kaka.photo;

/**
 * The listener for receiving notifications when gestures occur.
 * 
 */
public interface OnGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * focusX and focusY give the point the scale is centred on.
     */
    public void onScale(float scaleFactor, float focusX, float focusY);
}
