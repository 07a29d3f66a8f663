/*
 * Maps a HUD gravity to its animation resource: BOTTOM and TOP slide from that edge, CENTER fades,
 * and any other gravity yields INVALID (-1).
 */
package com.talretix.lynknpro.widgets;

import android.view.Gravity;

import com.daldazo.cloudviews.R;

public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;

	/**
	 * isInAnimation chooses between the in and out variant of the same gravity.
	 */
	static int getAnimationResource(int gravity, boolean isInAnimation) {
		int animation = INVALID;
		switch (gravity) {
			case Gravity.BOTTOM:
				animation = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
				break;
			case Gravity.TOP:
				animation = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
				break;
			case Gravity.CENTER:
				animation = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
				break;
		}
		return animation;
	}
}
