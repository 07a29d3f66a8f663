/*
 * Custom view that keeps an int progress and draws itself in onDraw, sized from the smaller padded
 * side. setProgress uses postInvalidate, so it may be called off the main thread; the colour
 * setters use invalidate and need the main thread.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a full ring in the progress background colour, an arc from 12 o'clock clockwise
 * for progress/max, and "N%" in the middle. Progress is clamped to 0..max (max 100).
 */
public class CircleProgressBar extends View {
	private int max = 100;
	private int progress;
	private int progressColor = Color.parseColor("#1E88E5");
	private int progressBackgroundColor = Color.parseColor("#E0E0E0");
	private int progressTextColor = Color.parseColor("#424242");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context) {
		super(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getMax() {
		return max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// With max 100, setProgress(130) stores 100 and setProgress(-5) stores 0.
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	public void setProgressBackgroundColor(int color) {
		progressBackgroundColor = color;
		invalidate();
	}

	public void setProgressTextColor(int color) {
		progressTextColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(w, h);
		// A view that is not laid out, or whose padding leaves no room, would give a zero or
		// negative radius.
		if (size <= 0) {
			return;
		}
		// The stroke is 8% of size and r subtracts it, so the ring drawn centred on r stays
		// inside: size 200 gives stroke 16, r 92 and an outer edge at 100.
		float stroke = size * 0.08f;
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		float r = (size - stroke) / 2;
		oval.set(cx - r, cy - r, cx + r, cy + r);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(progressBackgroundColor);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(progressColor);
		// The sweep starts at -90 degrees (12 o'clock); progress 25 of 100 gives a 90 degree arc.
		canvas.drawArc(oval, -90, 360f * getProgress() / max, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(progressTextColor);
		paint.setTextSize(size * 0.22f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(getProgress() + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
