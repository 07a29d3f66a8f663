package com.talretix.lynknpro.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar. When the window is translucent (FLAG_TRANSLUCENT_STATUS, as the caller
 * sets it) the system bar shows what is under it, so a view of the status bar's height is laid at
 * the top of the decor view and tinted. Otherwise the window's status bar colour is set.
 */
public class SystemBarTintManager {
	private final Activity activity;
	private final boolean translucent;
	private View statusBarTintView;
	private boolean statusBarTintEnabled;
	private int color;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
		Window window = activity.getWindow();
		translucent = (window.getAttributes().flags
				& WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (translucent) {
			statusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
			params.gravity = Gravity.TOP;
			statusBarTintView.setLayoutParams(params);
			statusBarTintView.setVisibility(View.GONE);
			((ViewGroup) window.getDecorView()).addView(statusBarTintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		} else if (enabled) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	public void setStatusBarTintResource(int res) {
		color = activity.getResources().getColor(res);
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		} else if (statusBarTintEnabled) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	private int getStatusBarHeight() {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
