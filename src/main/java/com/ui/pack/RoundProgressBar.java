package com.ui.pack;

import android.content.Context;
import android.util.AttributeSet;

import com.view.CircleProgressBar;

/**
 * The AP-configuration progress ring: the same ring and percent text as CircleProgressBar.
 */
public class RoundProgressBar extends CircleProgressBar {

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
