package com.talretix.lynknpro.widgets;

import android.content.Context;

import com.ui.pack.Custom_SheetDialog;

/**
 * The same bottom action sheet as Custom_SheetDialog under this package's name; SheetItemColor and
 * OnSheetItemClickListener are inherited from it.
 */
public class ActionSheetDialog extends Custom_SheetDialog {

	public ActionSheetDialog(Context context) {
		super(context);
	}

	@Override
	public ActionSheetDialog builder() {
		super.builder();
		return this;
	}
}
