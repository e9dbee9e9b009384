// Stand-in for the Baidu map SDK's MapView, the map renderer: a plain FrameLayout that paints a blank
// map ground and the "my location" dot, and shows the BaiduMap's markers and info window as child
// views placed by a Web-Mercator projection around the map's target (256 px tiles, times the screen
// density). A tap on a marker or the info window goes to that child; a tap elsewhere calls the
// OnMapClickListener with the point under the finger; a drag moves the target (status listener).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** This stand-in draws no zoom controls. */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	void addOverlayView(View v) {
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** Pixels per degree of longitude at the current zoom. */
	private double scale() {
		return 256 * Math.pow(2, map.zoom) / 360 * getResources().getDisplayMetrics().density;
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}

	private float[] toScreen(LatLng p) {
		double s = scale();
		return new float[] { (float) (getWidth() / 2.0 + (p.longitude - map.target.longitude) * s),
				(float) (getHeight() / 2.0 - (mercator(p.latitude) - mercator(map.target.latitude)) * s) };
	}

	private LatLng fromScreen(float x, float y) {
		double s = scale();
		double m = mercator(map.target.latitude) - (y - getHeight() / 2.0) / s;
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(m))) - Math.PI / 2),
				map.target.longitude + (x - getWidth() / 2.0) / s);
	}

	private void place(View v, LatLng p, int yOffset) {
		float[] xy = toScreen(p);
		int x = (int) xy[0] - v.getMeasuredWidth() / 2, y = (int) xy[1] + yOffset - v.getMeasuredHeight();
		v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Marker m : map.markers)
			place(m.view, m.getPosition(), 0);
		if (map.infoWindow != null)
			place(map.infoWindow.bd.view, map.infoWindow.position, map.infoWindow.yOffset);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		MyLocationData d = map.locationData;
		if (map.myLocationEnabled && d != null) {
			float[] xy = toScreen(new LatLng(d.latitude, d.longitude));
			float density = getResources().getDisplayMetrics().density;
			paint.setColor(0x401E90FF);
			canvas.drawCircle(xy[0], xy[1], (float) (d.accuracy / 111320 * scale()), paint);
			paint.setColor(0xFF1E90FF);
			canvas.drawCircle(xy[0], xy[1], 6 * density, paint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean start = !dragging;
			if (start && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop())
				break;
			dragging = true;
			map.change(fromScreen(getWidth() / 2f - (e.getX() - lastX), getHeight() / 2f - (e.getY() - lastY)), map.zoom, start, false);
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
				map.change(map.target, map.zoom, false, true);
			else if (map.mapClickListener != null)
				map.mapClickListener.onMapClick(fromScreen(e.getX(), e.getY()));
			break;
		}
		return true;
	}
}
