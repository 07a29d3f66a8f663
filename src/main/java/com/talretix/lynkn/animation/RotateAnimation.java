package com.talretix.lynkn.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3-D flip of a view about the vertical line through (centerX, centerY), pivot in the view's own
 * pixels. It turns half a circle (to the right, or to the left when reverse) while sinking back
 * and coming forward again; past halfway the far side is drawn unmirrored, so the view ends
 * facing front. Each frame's interpolated time (0..1) goes to the listener.
 */
public class RotateAnimation extends Animation {
	public interface InterpolatedTimeListener {
		void interpolatedTime(float interpolatedTime);
	}

	private static final float DEPTH_Z = 310f;
	private final float centerX;
	private final float centerY;
	private final boolean reverse;
	private final Camera camera = new Camera();
	private InterpolatedTimeListener listener;

	public RotateAnimation(float centerX, float centerY, boolean reverse) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.reverse = reverse;
		setDuration(800);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degree = (reverse ? -180f : 180f) * interpolatedTime;
		if (interpolatedTime > 0.5f) {
			degree += reverse ? 180f : -180f;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, DEPTH_Z * (float) Math.sin(Math.PI * interpolatedTime));
		camera.rotateY(degree);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
