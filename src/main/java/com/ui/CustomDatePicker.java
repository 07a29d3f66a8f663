package com.ui;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.ui.pack.PickerDialogBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Wheel picker for a moment between start and end ("yyyy-MM-dd HH:mm"). Each wheel is narrowed so
 * that no moment outside that span can be picked. showSpecificTime(false) hides the hour and
 * minute wheels; setIsLoop says whether the wheels wrap. OK hands the pick, as
 * "yyyy-MM-dd HH:mm", to the ResultHandler.
 */
public class CustomDatePicker extends PickerDialogBase {
	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private final ResultHandler handler;
	private final int[] lo;
	private final int[] hi;
	/** year, month (1-12), day, hour, minute */
	private final NumberPicker[] wheels = new NumberPicker[5];

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		super(context);
		handler = resultHandler;
		lo = fields(parse(startDate, new Date(0)));
		hi = fields(parse(endDate, new Date()));
		newRow();
		int[] floor = { lo[0], 1, 1, 0, 0 };
		int[] ceil = { hi[0], 12, 31, 23, 59 };
		NumberPicker.OnValueChangeListener refresh = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				refreshRanges();
			}
		};
		for (int i = 0; i < wheels.length; i++) {
			wheels[i] = wheel(floor[i], ceil[i], hi[i], null);
			wheels[i].setOnValueChangedListener(refresh);
		}
		setUp();
		setIsLoop(true);
	}

	public void showSpecificTime(boolean show) {
		wheels[3].setVisibility(show ? View.VISIBLE : View.GONE);
		wheels[4].setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setIsLoop(boolean isLoop) {
		for (NumberPicker np : wheels) {
			np.setWrapSelectorWheel(isLoop);
		}
	}

	/** Opens on time ("yyyy-MM-dd HH:mm" or "yyyy-MM-dd"), or on the end when it cannot be read. */
	public void show(String time) {
		Date d = parse(time, null);
		if (d == null) {
			d = parse(time + " 00:00", null);
		}
		int[] f = d == null ? hi : fields(d);
		for (int i = 0; i < wheels.length; i++) {
			setRange(wheels[i], 0, 9999);
			wheels[i].setValue(f[i]);
		}
		refreshRanges();
		show();
	}

	/** Limits each wheel by start/end where all wheels before it sit on start/end's value. */
	private void refreshRanges() {
		boolean atLo = true;
		boolean atHi = true;
		for (int i = 0; i < wheels.length; i++) {
			int min = atLo ? lo[i] : (i == 1 || i == 2 ? 1 : 0);
			int max;
			if (atHi) {
				max = hi[i];
			} else if (i == 1) {
				max = 12;
			} else if (i == 2) {
				max = new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1, 1)
						.getActualMaximum(Calendar.DAY_OF_MONTH);
			} else {
				max = i == 3 ? 23 : 59;
			}
			setRange(wheels[i], min, max);
			int v = wheels[i].getValue();
			atLo = atLo && v == lo[i];
			atHi = atHi && v == hi[i];
		}
	}

	@Override
	protected void onOk() {
		Calendar c = new GregorianCalendar(wheels[0].getValue(), wheels[1].getValue() - 1,
				wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue());
		if (handler != null) {
			handler.handle(new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime()));
		}
	}

	@Override
	protected void onCancel() {
	}

	private static Date parse(String s, Date fallback) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(s);
		} catch (ParseException e) {
			return fallback;
		} catch (NullPointerException e) {
			return fallback;
		}
	}

	private static int[] fields(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
	}
}
