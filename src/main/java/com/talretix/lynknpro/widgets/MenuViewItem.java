/*
 * A FrameLayout that accepts a press only where the pixel under the finger in its background
 * bitmap is non-zero. On an accepted press it calls the registered PTZControlListner before the
 * normal FrameLayout touch handling.
 */
package com.talretix.lynknpro.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talretix.lynknpro.listern.PTZControlListner;
import com.talretix.lynknpro.utils.LogUtil;

public class MenuViewItem extends FrameLayout {
	private String TAG = "MenuViewItem";
	private Bitmap bitmap;
	/**
	 * The value -1 marks the size and bitmap as not yet cached; the first ACTION_DOWN fills them
	 * in.
	 */
	private int width = -1;
	private int height = -1;
	/**
	 * Result of the latest ACTION_DOWN hit test.
	 */
	public boolean isTouch=true;
	public MenuViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuViewItem(Context context) {
		super(context);
	}

	private void init(AttributeSet attrs) {

	}
	public PTZControlListner mptzControlListner;
	public void setPTZListner(PTZControlListner listner){
		mptzControlListner=listner;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 LogUtil.d(TAG, "onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getX();
			int y = (int) event.getY();
			// The background must be a StateListDrawable whose current state is a BitmapDrawable.
			// The bitmap from that state at the first touch is reused for all later touches.
			if (width == -1 || height == -1) {
				StateListDrawable ldd = (StateListDrawable) getBackground();
				Drawable dd = ldd.getCurrent();
				bitmap = ((BitmapDrawable) dd).getBitmap();
				width = this.getWidth();
				height = this.getHeight();
			}
			
			// The touch is checked against the view size, then used unscaled as bitmap
			// coordinates.
			if (bitmap == null || x < 0 || y < 0 || x >= width || y >= height) {
				return false;
			}
			
			// transparent pixels of the background are not touchable
			int pixel = bitmap.getPixel(x, y);
			 LogUtil.d(TAG, "pixel=="+pixel);
			// Returning false on the down event drops the rest of that gesture from this view.
			if (pixel == 0) {
				isTouch = false;
				return false;
			}
			else {
				isTouch = true;
			}
		}
		// The listener fires only on a down event that passed the pixel test; other actions go
		// straight to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 LogUtil.d(TAG, "isTouch=="+isTouch);
				if(isTouch){
					if(mptzControlListner!=null){
						mptzControlListner.ptzControlStart();
					}
				}
		}
		return super.onTouchEvent(event);
	}
}
