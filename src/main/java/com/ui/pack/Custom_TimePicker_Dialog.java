package com.ui.pack;

import android.content.Context;
import android.widget.NumberPicker;

/**
 * HH:mm picker. bulider() lays out the hour and minute wheels at the values given to the
 * constructor; getHour()/getMin() give the values confirmed with OK (the initial ones until then).
 */
public class Custom_TimePicker_Dialog extends PickerDialogBase {
	private int hour;
	private int min;
	private NumberPicker hourWheel;
	private NumberPicker minWheel;

	public Custom_TimePicker_Dialog(Context context, int hour, int min) {
		super(context);
		this.hour = hour;
		this.min = min;
	}

	public Custom_TimePicker_Dialog bulider() {
		newRow();
		hourWheel = wheel(0, 23, hour, null);
		minWheel = wheel(0, 59, min, null);
		setUp();
		return this;
	}

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	@Override
	protected void onOk() {
		hour = hourWheel.getValue();
		min = minWheel.getValue();
		if (dialogListener != null) {
			dialogListener.ok();
		}
	}

	@Override
	protected void onCancel() {
		if (dialogListener != null) {
			dialogListener.cancel();
		}
	}

	public static void SetDialogListener(TimePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}

	public interface TimePickerOkCancelDialogListener {
		void ok();

		void cancel();
	}

	/** Static, as in Custom_OkCancle_Dialog: one listener serves every instance until replaced. */
	private static TimePickerOkCancelDialogListener dialogListener = null;
}
