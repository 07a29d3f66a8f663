package com.ui.pack;

import android.content.Context;
import android.widget.NumberPicker;

import com.goolink.protocol.DMS_TIME_ZONE_E;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a DMS_TIME_ZONE_E index on one wheel labelled with DMS_TIME_ZONE_E.getTimeZoneStr.
 * getSel() gives the index confirmed with OK (the one given to the constructor until then).
 */
public class Custom_TimeZonePicker_Dialog extends PickerDialogBase {
	private int sel;
	private NumberPicker zoneWheel;

	public Custom_TimeZonePicker_Dialog(Context context, int currentZone) {
		super(context);
		sel = currentZone;
	}

	public Custom_TimeZonePicker_Dialog builder() {
		newRow();
		String[] labels = labels(sel);
		zoneWheel = wheel(0, labels.length - 1, sel, labels);
		setUp();
		return this;
	}

	/** The zone names, up to the first index without one (and at least up to current). */
	private static String[] labels(int current) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 64; i++) {
			String s = DMS_TIME_ZONE_E.getTimeZoneStr(i);
			if (s == null || s.length() == 0) {
				if (i > current) {
					break;
				}
				s = String.valueOf(i);
			}
			list.add(s);
		}
		return list.toArray(new String[list.size()]);
	}

	public int getSel() {
		return sel;
	}

	@Override
	protected void onOk() {
		sel = zoneWheel.getValue();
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
