/*
 * Shows a centered dialog with one text input and two buttons, sized to a share of the screen
 * width. Setters store the starting text, hint and labels; onCreate sizes the window in initParam
 * and fills the views in initView. Either button first notifies the optional listener, passing the
 * trimmed input on confirm, then dismisses, and each dismiss hides the soft keyboard first.
 */
package com.calverex.mywidget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.mywidget.R;

/**
 * - 居中编辑框 <br>
 */
public class CenterEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Starting text of the input; the empty default leaves the field blank.
     */
    private String mContent = "";
    /**
     * Used as the input's hint only when non-empty.
     */
    private String mWarn = "";
    private String mCheck = "确定";
    private String mCancel = "取消";
    private boolean mIsCancel = true;
    private boolean mIsCheck = true;
    private Dialog dialog;
    TextView tvCancel;
    TextView tvCheck;
    /**
     * The input whose text is returned on confirm and whose window token is used to hide the
     * keyboard.
     */
    EditText tvWarm;
    private String warnText;
    private String contentText;

    public CenterEditDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_edit_dialog);
        initParam();
        initView();
    }

    /**
     * Sets only the width: on a 1080 px wide screen, 1080 * 0.76 = 820.8, truncated by the int
     * cast to 820 px, while the height wraps the content.
     */
    private void initParam() {
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();    // 为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参值
        // 宽度设置为屏幕的0.76
        p.width = (int) (metrics.widthPixels * 0.76);
        //高度根据文字自动适应
        dialogWindow.setLayout(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must run after setContentView in onCreate, since findViewById on the dialog only finds views
     * from the inflated layout.
     */
    private void initView() {
        tvWarm = findViewById(R.id.tv_warm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCheck = findViewById(R.id.tv_check);
        tvCancel.setOnClickListener(this);
        tvCheck.setOnClickListener(this);
        // The texts are applied once here, so the setters must be called before the first show.
        tvWarm.setText(mContent);
        // An empty warn text keeps the layout's hint.
        if (!TextUtils.isEmpty(mWarn)) {
            tvWarm.setHint(mWarn);
        }
        // Labels are set as given with no fallback, so an empty string from setmCheck or
        // setmCancel shows an empty button.
        tvCheck.setText(mCheck);
        tvCancel.setText(mCancel);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 设置主要内容
     *
     * @param mContent
     */
    public CenterEditDialog setContentText(String mContent) {
        this.mContent = mContent;
        return this;
    }

    public boolean ismIsCheck() {
        return mIsCheck;
    }

    public void setmIsCheck(boolean mIsCheck) {
        this.mIsCheck = mIsCheck;
    }

    public CenterEditDialog setWarnText(String mWarn) {
        this.mWarn = mWarn;
        return this;
    }

    /**
     * Returns void, unlike setContentText and setWarnText, so it cannot be part of a setter chain.
     */
    public void setmCheck(String mCheck) {
        this.mCheck = mCheck;
    }

    public void setmCancel(String mCancel) {
        this.mCancel = mCancel;
    }


    private OnChoiceClickListener listener;

    public OnChoiceClickListener getListener() {
        return listener;
    }

    public CenterEditDialog setConfirmListener(OnChoiceClickListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog and its input are still showing.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancelBack();
            }
            dismiss();
        } else if (v.getId() == R.id.tv_check) {
            if (listener != null) {
                // Surrounding whitespace is dropped: "  abc " arrives as "abc", and an all-space
                // entry arrives as an empty string.
                listener.onConfirmBack(tvWarm.getText().toString().trim());
            }
            dismiss();
        }
    }

    /**
     * Both buttons close through here, so the keyboard opened by the input is hidden before the
     * window goes away.
     */
    @Override
    public void dismiss() {
        hideSoftKeyboard();
        super.dismiss();
    }

    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
        // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays up.
        if (imm.isActive()) {
            //默认输入法隐藏
            imm.hideSoftInputFromWindow(tvWarm.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 点击回调接口
     */
    public interface OnChoiceClickListener {
        void onConfirmBack(String inputStr);

        void onCancelBack();
    }
}
