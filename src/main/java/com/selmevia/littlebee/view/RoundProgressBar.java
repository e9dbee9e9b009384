/*
 * Draws a round progress indicator: a light grey ring, with an arc over it that starts at the top
 * and grows clockwise in proportion to the progress. setProgress clamps the value and asks for a
 * redraw, and onDraw sizes both shapes from the smaller side of the view.
 */
package com.selmevia.littlebee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a grey ring, filled clockwise from the top to progress percent.
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** progress 0..100; values outside are clamped */
	public void setProgress(int progress) {
		// Clamps the value, so -5 becomes 0 and 130 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		// For a 240x120 view, size is 120, stroke is 10 and radius is 55. The stroke is centred on
		// the path, so the ring reaches 60 from the centre and fits the view exactly.
		float stroke = size / 12;
		float radius = (size - stroke) / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(Color.parseColor("#02C874"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees is the top of the circle. A progress of 25 sweeps 360*25/100f = 90 degrees.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
	}
}
