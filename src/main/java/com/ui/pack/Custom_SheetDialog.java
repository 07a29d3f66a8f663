/*
 * Builds a bottom action sheet in code, without a layout file. builder() creates the dialog, the
 * hidden title, the scrollable item area and the cancel row. addSheetItem only records a name,
 * color and listener in three parallel lists, and show() turns those lists into rows each time it
 * runs.
 */
package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: an optional title, one row per added item and a cancel row. builder() must
 * be called first; the other calls return this so they chain up to show(). Clicking an item
 * dismisses the sheet and then reports the item's index (from 0, in the order added).
 */
public class Custom_SheetDialog {
	/**
	 * Colors are kept as hex strings and parsed on every toColor() call.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public int toColor() {
			return Color.parseColor(color);
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	/**
	 * names, colors and listeners are parallel: entry i of each describes row i, so they must grow
	 * together, as addSheetItem does.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<SheetItemColor> colors = new ArrayList<SheetItemColor>();
	private final List<OnSheetItemClickListener> listeners = new ArrayList<OnSheetItemClickListener>();

	public Custom_SheetDialog(Context context) {
		this.context = context;
	}

	public Custom_SheetDialog builder() {
		int pad = dp(12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#F2F2F2"));
		// The title row exists from the start but stays GONE until setTitle is called.
		txtTitle = row(null, Color.GRAY);
		txtTitle.setVisibility(View.GONE);
		root.addView(txtTitle);
		ScrollView scroll = new ScrollView(context);
		lLayoutContent = new LinearLayout(context);
		lLayoutContent.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(lLayoutContent);
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView cancel = row(context.getString(R.string.cancel), Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad / 2;
		root.addView(cancel, lp);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only dismisses; no listener hears of it.
				dialog.dismiss();
			}
		});

		// dialog stays null until this line, so setCancelable or setCanceledOnTouchOutside before
		// builder() throws a NullPointerException.
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		// Bottom gravity with full width pins the sheet to the screen's bottom edge.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.setting_dailog_animstyle);
		return this;
	}

	public Custom_SheetDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public Custom_SheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public Custom_SheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public Custom_SheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		names.add(strItem);
		// A null color falls back to Blue, so toColor() in show() never meets null; a null
		// listener is kept, and its row then only dismisses.
		colors.add(color == null ? SheetItemColor.Blue : color);
		listeners.add(listener);
		return this;
	}

	public void show() {
		// Rows are rebuilt from the lists on each call, so showing again does not duplicate
		// earlier rows.
		lLayoutContent.removeAllViews();
		for (int i = 0; i < names.size(); i++) {
			// A final copy of i for the click handler to capture.
			final int index = i;
			TextView item = row(names.get(i), colors.get(i).toColor());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before the callback lets the listener open another dialog.
					dialog.dismiss();
					if (listeners.get(index) != null) {
						listeners.get(index).onClick(index);
					}
				}
			});
			lLayoutContent.addView(item);
		}
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		tv.setPadding(0, dp(12), 0, dp(12));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 1-pixel gap lets the grey root background show as a divider between white rows.
		lp.bottomMargin = 1;
		tv.setLayoutParams(lp);
		return tv;
	}

	private int dp(int dp) {
		// Rounds rather than truncates: 12 dp at density 1.3 gives 15.6 + 0.5 = 16.1, so 16 px,
		// not 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
