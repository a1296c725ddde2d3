/*
 * Shows a fixed loading layout with a message view; the constructors chain so each one inflates
 * the layout and applies the text, and the four-argument one also sets cancelability.
 */
package com.calverex.mywidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calverex.mywidget.R;

/**
 * Spinner with an optional message below it; the message row is hidden when the text is empty.
 */
public class LoadingDialog extends Dialog {

    private TextView tvLoading;

    public LoadingDialog(Context context, String text) {
        this(context, R.style.MyDialogStyle, text);
    }

    public LoadingDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        setContentView(R.layout.common_loading_dialog);
        tvLoading = findViewById(R.id.tv_loading);
        // Must follow findViewById, since setText uses tvLoading.
        setText(text);
    }

    public LoadingDialog(Context context, int themeResId, String text, boolean cancelable) {
        this(context, themeResId, text);
        setCancelable(cancelable);
        // The same flag covers the back key and touches outside the dialog.
        setCanceledOnTouchOutside(cancelable);
    }

    public void setText(String text) {
        tvLoading.setText(text);
        tvLoading.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
