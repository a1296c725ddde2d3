/*
 * Finds the parts of a shared title bar inside a given view and offers chainable setters for its
 * background, title, right-hand text and the click handlers of its left, right and more areas. The
 * views are looked up once in the constructor, and each setter returns the same instance so calls
 * can be strung together right after construction. A null parent leaves every field null, so the
 * setters need a parent that contains the title bar.
 */
package com.calverex.pcheck.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calverex.pcheck.R;

public class TitleBarUtil {
    private ConstraintLayout titlebar;
    private TextView titlebarTv;
    private ConstraintLayout titlebarClMore;
    private ConstraintLayout titlebarClLeft;
    private TextView tvRight;

    public TitleBarUtil(View parentView) {
        if (parentView != null) {
            titlebar =  parentView.findViewById(R.id.titlebar);
            titlebarTv =  parentView.findViewById(R.id.titlebar_title);
            titlebarClMore =  parentView.findViewById(R.id.cl_more);
            titlebarClLeft =  parentView.findViewById(R.id.cl_left);
            tvRight =  parentView.findViewById(R.id.tv_right);
        }
    }

    public TitleBarUtil setTitleBarBgRes(int color) {
        titlebar.setBackgroundColor(color);
        return this;
    }

    public TitleBarUtil setTitleText(String strTitle) {
        // An empty or null title hides the text view with GONE, so it takes no layout space
        // instead of showing a blank line.
        titlebarTv.setVisibility(TextUtils.isEmpty(strTitle) ? View.GONE : View.VISIBLE);
        titlebarTv.setText(strTitle);
        return this;
    }

    public TitleBarUtil setRightText(String strRightText) {
        // The right-hand text follows the same rule: empty or null text hides it.
        tvRight.setVisibility(TextUtils.isEmpty(strRightText) ? View.GONE : View.VISIBLE);
        tvRight.setText(strRightText);
        return this;
    }

    public TitleBarUtil setRightColor(int color) {
        tvRight.setTextColor(color);
        return this;
    }

    public TitleBarUtil setLeftOnClickListener(View.OnClickListener listener) {
        titlebarClLeft.setOnClickListener(listener);
        return this;
    }

    public TitleBarUtil setTvRightOnClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    /**
     * Unlike the other setters, this one also makes the more area visible, so registering a
     * listener is what reveals it.
     */
    public TitleBarUtil setMoreOnClickListener(View.OnClickListener listener) {
        titlebarClMore.setVisibility(View.VISIBLE);
        titlebarClMore.setOnClickListener(listener);
        return this;
    }

}
