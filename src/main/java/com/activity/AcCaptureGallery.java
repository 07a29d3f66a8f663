/*
 * Pages through image paths in a ViewPager, and Glide loads each picture only when the pager
 * creates its page. The pager's current item is the one record of position. onPageSelected, the
 * prev/next buttons and the first counter update all read or move it, and showIndex turns it into
 * a one-based counter. A missing path array becomes an empty one, so every count check still
 * works.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldazo.cloudviews.R;

/**
 * Full-screen album pictures (extras: pathArray, select = the index shown first). Swipe or tap
 * previous/next to move through them.
 */
public class AcCaptureGallery extends Activity implements View.OnClickListener {
	private final String TAG = this.getClass().getSimpleName();

	private String[] pathArray;
	private ViewPager vp_gallery;
	private TextView tv_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_capture_gallery);
		pathArray = getIntent().getStringArrayExtra("pathArray");
		if (pathArray == null) {
			// With an empty array the pager shows no pages and the counter reads "0 / 0".
			pathArray = new String[0];
		}
		int select = getIntent().getIntExtra("select", 0);
		tv_index = (TextView) findViewById(R.id.tv_index);
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		findViewById(R.id.tv_back).setOnClickListener(this);
		findViewById(R.id.tv_prev).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		vp_gallery.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pathArray.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(AcCaptureGallery.this);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// Glide fills the page asynchronously; destroyItem removes the view again when the
				// pager drops the page.
				Glide.with(AcCaptureGallery.this).load(pathArray[position]).into(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range select is ignored and the pager stays on page 0; a valid one is shown
		// without animation.
		if (select >= 0 && select < pathArray.length) {
			vp_gallery.setCurrentItem(select, false);
		}
		// Reads the pager back instead of using select, so the counter always matches the page
		// actually shown.
		showIndex(vp_gallery.getCurrentItem());
	}

	private void showIndex(int position) {
		// One-based: with 5 paths and position 2 this shows "3 / 5".
		tv_index.setText(pathArray.length == 0 ? "0 / 0" : (position + 1) + " / " + pathArray.length);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_prev:
			if (vp_gallery.getCurrentItem() > 0) {
				vp_gallery.setCurrentItem(vp_gallery.getCurrentItem() - 1);
			}
			break;
		case R.id.tv_next:
			// With 5 paths the last index is 4, so next does nothing there; with no paths, length
			// - 1 is -1 and no move happens.
			if (vp_gallery.getCurrentItem() < pathArray.length - 1) {
				vp_gallery.setCurrentItem(vp_gallery.getCurrentItem() + 1);
			}
			break;
		}
	}
}
