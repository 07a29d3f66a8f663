/*
 * Caches one list row's views, two labels, a checkbox and a grid, as public fields.
 */
package com.entity;

import android.widget.CheckBox;
import android.widget.TextView;

import com.util.NoScrollGridView;

public class ItemViewHolder{

    public TextView month_text;
    public CheckBox check_box;
    public TextView week_text;
    public NoScrollGridView noScrollGridView1;
}
