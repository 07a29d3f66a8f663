package com.ui.pack;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.daldazo.cloudviews.R;

/**
 * Shared frame of the picker dialogs: a row of NumberPicker wheels above Cancel and OK buttons.
 * Both buttons dismiss first and then call onOk()/onCancel(), so a callback may open another
 * dialog.
 */
public abstract class PickerDialogBase extends Dialog {
	protected final Context mContext;
	protected LinearLayout wheelRow;

	protected PickerDialogBase(Context context) {
		super(context, R.style.dialog);
		mContext = context;
	}

	protected abstract void onOk();

	protected abstract void onCancel();

	/** Starts a fresh wheel row; add wheels with wheel(), then call setUp(). */
	protected void newRow() {
		wheelRow = new LinearLayout(mContext);
		wheelRow.setOrientation(LinearLayout.HORIZONTAL);
		wheelRow.setGravity(Gravity.CENTER);
	}

	/** A wheel over min..max showing value; labels, when given, name min..max in order. */
	protected NumberPicker wheel(int min, int max, int value, String[] labels) {
		NumberPicker np = new NumberPicker(mContext);
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np.setMinValue(min);
		np.setMaxValue(max);
		if (labels != null) {
			np.setDisplayedValues(labels);
		} else if (min >= 0 && max < 100) {
			np.setFormatter(new NumberPicker.Formatter() {
				@Override
				public String format(int v) {
					return v < 10 ? "0" + v : String.valueOf(v);
				}
			});
		}
		np.setValue(Math.max(min, Math.min(max, value)));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		wheelRow.addView(np, lp);
		return np;
	}

	/** Sets the content to the wheel row and the button row. */
	protected void setUp() {
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		root.addView(wheelRow);
		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(mContext);
		cancel.setText(R.string.cancel);
		Button ok = new Button(mContext);
		ok.setText(R.string.ok);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onCancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onOk();
			}
		});
		setContentView(root, new ViewGroup.LayoutParams((int) (300 * mContext.getResources()
				.getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Narrows a wheel to min..max (the value is clamped into it). */
	protected static void setRange(NumberPicker np, int min, int max) {
		if (min > np.getMaxValue()) {
			np.setMaxValue(max);
			np.setMinValue(min);
		} else {
			np.setMinValue(min);
			np.setMaxValue(max);
		}
	}
}
