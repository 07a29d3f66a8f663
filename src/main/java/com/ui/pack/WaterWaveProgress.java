/*
 * Draws a circular gauge in onDraw: a pale disc, a blue water body clipped to the circle, an
 * outline and an optional percentage. setProgress clamps and redraws through postInvalidate, so it
 * may be called from any thread, while setShowProgress uses invalidate and belongs on the UI
 * thread. The wave moves by a self-reposting Runnable that shifts its phase every 40 ms.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round "water tank" progress: a circle filled from the bottom up to progress/max, with a sine
 * wave on the water's surface. animateWave() sets the wave moving until the view is detached;
 * setShowProgress(true) draws "N%" in the middle.
 */
public class WaterWaveProgress extends View {
	private static final long FRAME_MS = 40;
	private int max = 100;
	private int progress;
	private boolean showProgress;
	private boolean animating;
	/**
	 * Wave offset in radians; it grows without bound since only its sine is used.
	 */
	private float phase;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path wave = new Path();
	private final Path clip = new Path();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			phase += 0.15f;
			invalidate();
			// Checked each frame, so clearing animating stops the repost loop.
			if (animating) {
				postDelayed(this, FRAME_MS);
			}
		}
	};

	public WaterWaveProgress(Context context) {
		super(context);
	}

	public WaterWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		postInvalidate();
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
		invalidate();
	}

	public void animateWave() {
		// The guard keeps a second call from starting a second loop, which would double the wave
		// speed.
		if (!animating) {
			animating = true;
			post(tick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		animating = false;
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Two pixels inside half the size, so the 3-pixel outline is not cut at the view's edge.
		float r = size / 2f - 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#E3F2FD"));
		canvas.drawCircle(cx, cy, r, paint);

		// Water surface: from the bottom of the circle up by the progress share of its height.
		float level = cy + r - 2 * r * progress / max;
		// No wave at 0 or max, so an empty or full tank shows a flat line; otherwise the amplitude
		// is 6% of the radius, e.g. r = 100 gives ±6 px.
		float amp = progress == 0 || progress == max ? 0 : r * 0.06f;
		wave.reset();
		wave.moveTo(cx - r, cy + r);
		for (float x = cx - r; x <= cx + r; x += 4) {
			// Samples every 4 px; the angle runs from -2π to 2π across the diameter, so two wave
			// periods fit, shifted by phase.
			wave.lineTo(x, level + amp * (float) Math.sin((x - cx) / r * Math.PI * 2 + phase));
		}
		// Closing along the bottom fills everything under the wave; the circular clip trims the
		// square corners.
		wave.lineTo(cx + r, cy + r);
		wave.close();
		clip.reset();
		clip.addCircle(cx, cy, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		paint.setColor(Color.parseColor("#1E88E5"));
		canvas.drawPath(wave, paint);
		// restore drops the clip so the outline and text are drawn unclipped.
		canvas.restore();

		// The outline keeps the last color set, the water blue.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		canvas.drawCircle(cx, cy, r, paint);

		if (showProgress) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#424242"));
			paint.setTextSize(size * 0.2f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Shifting by half of ascent plus descent centres the glyphs vertically on cy.
			canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
		}
	}
}
