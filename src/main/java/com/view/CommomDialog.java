package com.view;

import android.content.Context;

import com.daldazo.cloudviews.R;

/**
 * Two-button confirm dialog (layout dialog_common). The setters return the dialog so that calls
 * chain up to show().
 */
public class CommomDialog extends CommomDialogBase {
	public interface OnCloseListener extends CommomDialogBase.OnCloseListener {
	}

	public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
		super(context, themeResId, R.layout.dialog_common, content, listener);
	}

	public CommomDialog setTitle(String title) {
		applyTitle(title);
		return this;
	}

	public CommomDialog setPositiveButton(String name) {
		applyPositiveButton(name);
		return this;
	}

	public CommomDialog setNegativeButton(String name) {
		applyNegativeButton(name);
		return this;
	}
}
