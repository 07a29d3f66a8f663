/*
 * Builds a six-wheel date-and-time dialog on PickerDialogBase and keeps the pick in plain int
 * fields. The constructor seeds those fields with the current time, setTime may overwrite them,
 * and builder() reads them once to create the wheels. OK copies the wheels back into the fields
 * before the static listener runs.
 */
package com.ui.pack;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Year-month-day hour:minute:second picker for the device clock. Months count from 1. It opens on
 * the phone's time unless setTime() is called before builder(); the getters give the values
 * confirmed with OK (the initial ones until then).
 */
public class Custom_DatePicker_Dialog extends PickerDialogBase {
	private int year, month, day, hour, min, sec;
	private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minWheel, secWheel;

	public Custom_DatePicker_Dialog(Context context) {
		super(context);
		Calendar c = Calendar.getInstance();
		setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	public void setTime(int year, int month, int day, int hour, int min, int sec) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.min = min;
		this.sec = sec;
	}

	public Custom_DatePicker_Dialog builder() {
		newRow();
		// The span 2000..2099 is widened to take in year when it lies outside, so the initial year
		// is never clamped.
		yearWheel = wheel(Math.min(2000, year), Math.max(2099, year), year, null);
		monthWheel = wheel(1, 12, month, null);
		// Days follow the initial year and month, e.g. 2024 and 2 give 1..29; a day of 31 is then
		// clamped by wheel() to 29.
		dayWheel = wheel(1, daysInMonth(year, month), day, null);
		hourWheel = wheel(0, 23, hour, null);
		minWheel = wheel(0, 59, min, null);
		secWheel = wheel(0, 59, sec, null);
		// Only year and month changes re-limit the day wheel; setRange clamps the day, so 31
		// becomes 30 on moving to month 4.
		NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setRange(dayWheel, 1, daysInMonth(yearWheel.getValue(), monthWheel.getValue()));
			}
		};
		yearWheel.setOnValueChangedListener(days);
		monthWheel.setOnValueChangedListener(days);
		setUp();
		return this;
	}

	static int daysInMonth(int year, int month) {
		// month counts from 1 but GregorianCalendar counts from 0, hence month - 1.
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMin() {
		return min;
	}

	public int getSec() {
		return sec;
	}

	@Override
	protected void onOk() {
		// Fields are updated before the listener, so getters called inside ok() already return the
		// new pick.
		setTime(yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue(),
				hourWheel.getValue(), minWheel.getValue(), secWheel.getValue());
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

	/**
	 * Static: replaces the listener for every instance, including one already showing.
	 */
	public static void SetDialogListener(DatePickerOkCancelDialogListener listener) {
		dialogListener = listener;
	}

	public interface DatePickerOkCancelDialogListener {
		void ok();

		void cancel();
	}

	/** Static, as in Custom_OkCancle_Dialog: one listener serves every instance until replaced. */
	private static DatePickerOkCancelDialogListener dialogListener = null;
}
