package com.ui.pack;

import android.content.Context;
import android.widget.NumberPicker;

import com.renvatec.DMS_IntervalCapture_E;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a DMS_IntervalCapture_E index (capture interval) on one wheel labelled with its seconds.
 * getSel() gives the index confirmed with OK (the one given to the constructor until then). The
 * listener type keeps the TimeZone name its caller uses.
 */
public class Custom_IntervalCapturePicker_Dialog extends PickerDialogBase {
	private int sel;
	private NumberPicker intervalWheel;

	public Custom_IntervalCapturePicker_Dialog(Context context, int current) {
		super(context);
		sel = current;
	}

	public Custom_IntervalCapturePicker_Dialog builder() {
		newRow();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 64; i++) {
			String s = DMS_IntervalCapture_E.getTimeZoneStr(i);
			if (s.length() == 0) {
				break;
			}
			list.add(s + " s");
		}
		intervalWheel = wheel(0, list.size() - 1, sel, list.toArray(new String[list.size()]));
		setUp();
		return this;
	}

	public int getSel() {
		return sel;
	}

	@Override
	protected void onOk() {
		sel = intervalWheel.getValue();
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

	public static void SetDialogListener(TimeZonePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}

	public interface TimeZonePickerOkCancelDialogListener {
		void ok();

		void cancel();
	}

	/** Static, as in Custom_OkCancle_Dialog: one listener serves every instance until replaced. */
	private static TimeZonePickerOkCancelDialogListener dialogListener = null;
}
