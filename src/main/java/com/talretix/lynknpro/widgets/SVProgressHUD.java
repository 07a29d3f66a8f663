/*
 * Builds a single dialog that holds the spinner, the progress ring and the icon. Each show call
 * makes exactly one of them visible and reuses the window if it is already open. Closing is
 * animated, and fadeOut marks the fade in progress so a later show can cancel it. Timed closing
 * goes through dismissRunnable on the main looper, and every show or dismiss first removes any
 * pending run.
 */
package com.talretix.lynknpro.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldazo.cloudviews.R;
import com.view.CircleProgressBar;

/**
 * Centred HUD box: a spinner, a progress ring, or a success/info icon, with a status line. The
 * mask type decides what is behind it: None lets touches through to the screen, Black dims the
 * screen and blocks it. Success and info boxes dismiss themselves after a second.
 */
public class SVProgressHUD {
	public enum SVProgressHUDMaskType {
		None, Black
	}

	private static final long DISMISS_DELAY_MS = 1000;

	private final Context context;
	private final Dialog dialog;
	private final LinearLayout box;
	private final ProgressBar spinner;
	private final CircleProgressBar progressBar;
	private final ImageView icon;
	private final TextView text;
	/**
	 * Bound to the main looper, so the delayed dismiss runs on the UI thread whatever thread
	 * scheduled it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The fade-out currently playing, or null when there is none; only its own end callback may
	 * close the window.
	 */
	private Animation fadeOut;
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public SVProgressHUD(Context context) {
		this.context = context;
		int pad = dp(16);
		box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// 0xCC alpha is 204 of 255, a black that is about 80 % opaque.
		bg.setColor(Color.argb(0xCC, 0, 0, 0));
		bg.setCornerRadius(dp(8));
		box.setBackground(bg);
		spinner = new ProgressBar(context);
		box.addView(spinner);
		progressBar = new CircleProgressBar(context);
		progressBar.setProgressTextColor(Color.WHITE);
		box.addView(progressBar, new LinearLayout.LayoutParams(dp(64), dp(64)));
		icon = new ImageView(context);
		box.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, pad / 2, 0, 0);
		box.addView(text);

		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(box);
		// The back key does not close the HUD; only dismiss() or the timer does.
		dialog.setCancelable(false);
	}

	/** Spinner only, screen dimmed. */
	public void show() {
		showHud(spinner, null, SVProgressHUDMaskType.Black);
	}

	public void showWithProgress(String status, SVProgressHUDMaskType maskType) {
		showHud(progressBar, status, maskType);
	}

	public void showSuccessWithStatus(String status) {
		icon.setImageResource(android.R.drawable.checkbox_on_background);
		showHud(icon, status, SVProgressHUDMaskType.None);
		// Success always uses the None mask, so the screen stays usable during its one second on
		// screen.
		scheduleDismiss();
	}

	public void showInfoWithStatus(String status, SVProgressHUDMaskType maskType) {
		icon.setImageResource(android.R.drawable.ic_dialog_info);
		showHud(icon, status, maskType);
		scheduleDismiss();
	}

	public CircleProgressBar getProgressBar() {
		return progressBar;
	}

	public void setText(String status) {
		text.setText(status);
		// A null or empty status hides the line, so the box shrinks to the spinner, ring or icon
		// alone.
		text.setVisibility(status == null || status.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void scheduleDismiss() {
		// Removing the pending run first means repeated calls restart the one-second countdown
		// instead of stacking dismissals.
		handler.removeCallbacks(dismissRunnable);
		handler.postDelayed(dismissRunnable, DISMISS_DELAY_MS);
	}

	/** Fades the box out, then closes the window. */
	public void dismiss() {
		handler.removeCallbacks(dismissRunnable);
		// This returns only after the pending timer has already been cancelled above.
		if (!dialog.isShowing()) {
			return;
		}
		Animation out = AnimationUtils.loadAnimation(context,
				SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false));
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The identity check means an older animation ends without closing the window if
				// showHud has cleared fadeOut or a newer dismiss has replaced it.
				if (animation == fadeOut && dialog.isShowing()) {
					fadeOut = null;
					dialog.dismiss();
				}
			}
		});
		// Assigned before startAnimation, so the end callback can always match it.
		fadeOut = out;
		box.startAnimation(out);
	}

	private void showHud(View content, String status, SVProgressHUDMaskType maskType) {
		handler.removeCallbacks(dismissRunnable);
		// fadeOut is cleared before clearAnimation, so no end callback from the cancelled fade
		// matches it and closes the HUD being shown.
		if (fadeOut != null) {
			fadeOut = null;
			box.clearAnimation();
		}
		spinner.setVisibility(content == spinner ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(content == progressBar ? View.VISIBLE : View.GONE);
		icon.setVisibility(content == icon ? View.VISIBLE : View.GONE);
		setText(status);
		Window window = dialog.getWindow();
		// Each branch sets both flags, so switching the mask on an already open window takes full
		// effect. Black takes touches outside the box and dims by half, while None passes them to
		// the screen behind.
		if (maskType == SVProgressHUDMaskType.Black) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setDimAmount(0.5f);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		// The fade-in plays only when the window opens; a show on an open HUD only swaps its
		// content.
		if (!dialog.isShowing()) {
			dialog.show();
			box.startAnimation(AnimationUtils.loadAnimation(context,
					SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true)));
		}
	}

	private int dp(int dp) {
		// Rounded to the nearest pixel; dp(40) at density 1.33 gives 53.2 + 0.5, which becomes 53.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
