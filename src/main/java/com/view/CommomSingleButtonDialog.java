package com.view;

import android.content.Context;

import com.daldazo.cloudviews.R;

/**
 * One-button notice dialog (layout dialog_common_single). Its button reports confirm == true; the
 * listener dismisses it.
 */
public class CommomSingleButtonDialog extends CommomDialogBase {
	public interface OnCloseListener extends CommomDialogBase.OnCloseListener {
	}

	public CommomSingleButtonDialog(Context context, int themeResId, String content,
			OnCloseListener listener) {
		super(context, themeResId, R.layout.dialog_common_single, content, listener);
	}

	public CommomSingleButtonDialog setTitle(String title) {
		applyTitle(title);
		return this;
	}
}
