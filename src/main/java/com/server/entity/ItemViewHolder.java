/*
 * Holds the widgets of one list row: month and weekday labels, a day grid and a checkbox.
 */
package com.server.entity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.util.NoScrollGridView;

public class ItemViewHolder {
	public TextView month_text;//月份
	public TextView week_text;//星期
	public NoScrollGridView noScrollGridView1;//日数
	public CheckBox check_box;//复选框
}
