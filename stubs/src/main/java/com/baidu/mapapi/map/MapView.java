// Stand-in for the Baidu map SDK's MapView (not served by any registry), a renderer: it keeps the
// centre and the marker it was given and draws a plain box with the marker's dot; the marker's
// title is not drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private static final double SPAN_DEGREES = 0.02;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng center;
	private LatLng marker;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(LatLng center) {
		this.center = center;
		invalidate();
	}

	public void addMarker(LatLng position, String title) {
		marker = position;
		invalidate();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		marker = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0xE8, 0xF0, 0xE0));
		canvas.drawRect(0, 0, w, h, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, w - 1, h - 1, paint);
		if (marker == null) {
			return;
		}
		LatLng c = center != null ? center : marker;
		float x = (float) (w / 2 + (marker.longitude - c.longitude) / SPAN_DEGREES * w);
		float y = (float) (h / 2 - (marker.latitude - c.latitude) / SPAN_DEGREES * h);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y, 12, paint);
	}
}
