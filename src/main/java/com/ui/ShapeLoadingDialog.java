/*
 * Keeps one static loading dialog that shows a message: initMyProcessDialog replaces any dialog
 * still showing, and Dialog_dismiss closes and forgets it.
 */
package com.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldazo.cloudviews.R;

public class ShapeLoadingDialog {
    private Dialog loadDialog;
    private static Dialog mInstance = null;

    /**
     * cancelable controls both back-key and outside-touch cancelling. Any exception while building
     * or showing leaves mInstance null, so a failed call shows nothing and a later Dialog_dismiss
     * does nothing.
     */
    public static void initMyProcessDialog(Context context, String message,
                                           boolean cancelable) {
        try{
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        mInstance = new Dialog(context, R.style.DialogNoTitleStyle);
        mInstance.setCanceledOnTouchOutside(cancelable);
        mInstance.setCancelable(cancelable);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_load, null);
        TextView msgView = (TextView) view.findViewById(R.id.ui_text_msg);
        msgView.setText(message);
        mInstance.setContentView(view);
        mInstance.show();
        }catch (Exception e){
            mInstance = null;
        }

    }

    public static void Dialog_dismiss(){
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next init starts from an empty
        // slot.
        mInstance = null;
    }
}
