/*
 * Shows a centered, non-cancelable dialog, 82% of the screen wide, with a password field, an
 * optional description, an optional top image and up to two buttons. Chained setters store texts
 * and flags; onCreate sizes the window and initView applies them, choosing what is visible and
 * which button backgrounds are used. Each button tap calls the optional listener, whose callbacks
 * take no arguments, and then dismisses.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.calverex.mywidget.R;

public class LockPasswordDialog extends Dialog implements View.OnClickListener {


    TextInputEditText etPsw;
    TextView tvDec;

    TextView btnCancel;
    View line;
    TextView btnConfirm;
    private String txtBtnConfirm = "确定";
    private String txtBtnCancle = "取消";
    private String decTxt;
    /**
     * The top image is hidden unless setShowTopImage(true) is called before showing.
     */
    private boolean isShowTopImage =false;
    private boolean isShowCancle = true;
    private boolean isShowConfirm = true;

    private Context mContext;
    ImageView ivTipTop;

    public LockPasswordDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_lockpsw_dialog);
        initParam();
        initView();
    }

    private void initParam() {
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();    // 为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参值
        // On a 1080 px wide screen: 1080 * 0.82 = 885.6, truncated to 885 px.
        p.width = (int) (metrics.widthPixels * 0.82 ); //宽度
        //高度根据文字自动适应
        dialogWindow.setLayout(p.width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Needs setContentView to have run, since the lookups read the inflated layout; the flags are
     * read here in onCreate, so setters called after the first show do not change the views.
     */
    private void initView() {        ivTipTop = findViewById(R.id.iv_tip_top);
        etPsw = findViewById(R.id.et_psw);
        tvDec = findViewById(R.id.tv_dec);
        btnCancel = findViewById(R.id.tv_cancel);
        line = findViewById(R.id.view);
        btnConfirm = findViewById(R.id.tv_check);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // A null or empty description hides the text view, and GONE also frees its space.
        tvDec.setVisibility(!TextUtils.isEmpty(decTxt) ? View.VISIBLE : View.GONE);
        ivTipTop.setVisibility(isShowTopImage ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(isShowCancle ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(isShowConfirm ? View.VISIBLE : View.GONE);
        // The divider shows only when both buttons do.
        line.setVisibility((isShowConfirm && isShowCancle) ? View.VISIBLE : View.GONE);
        // When both buttons show, each takes its own drawable; a lone button takes a third
        // drawable; with neither shown, backgrounds stay as inflated.
        if (isShowCancle && isShowConfirm){
            btnCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_white);
            btnConfirm.setBackgroundResource(R.drawable.common_circlecorner_rb_white);
        }else if(isShowCancle){
            btnCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        }else if (isShowConfirm){
            btnConfirm.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        }

        // A null or empty label falls back to the default wording.
        btnCancel.setText(TextUtils.isEmpty(txtBtnCancle) ? "取消" : txtBtnCancle);
        btnConfirm.setText(TextUtils.isEmpty(txtBtnConfirm) ? "确定" : txtBtnConfirm);
        tvDec.setText(decTxt);
        // Back key and outside touches do not close it, so it closes only through a button or a
        // direct dismiss call.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public boolean isShowTopImage() {
        return isShowTopImage;
    }

    public LockPasswordDialog setShowTopImage(boolean showTopImage) {
        isShowTopImage = showTopImage;
        return this;
    }

    public String getTxtBtnConfirm() {
        return txtBtnConfirm;
    }

    public LockPasswordDialog setTxtBtnConfirm(String txtBtnConfirm) {
        this.txtBtnConfirm = txtBtnConfirm;
        return this;
    }

    public String getTxtBtnCancle() {
        return txtBtnCancle;
    }

    public LockPasswordDialog setTxtBtnCancle(String txtBtnCancle) {
        this.txtBtnCancle = txtBtnCancle;
        return this;
    }

    public String getDecTxt() {
        return decTxt;
    }

    public LockPasswordDialog setDecTxt(String decTxt) {
        this.decTxt = decTxt;
        return this;
    }

    public boolean isShowCancle() {
        return isShowCancle;
    }

    public LockPasswordDialog setShowCancle(boolean showCancle) {
        isShowCancle = showCancle;
        return this;
    }

    public boolean isShowConfirm() {
        return isShowConfirm;
    }

    public LockPasswordDialog setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
        return this;
    }

    private OnChoiceClickListener listener;

    public OnChoiceClickListener getListener(){
        return listener;
    }

    public LockPasswordDialog setConfirmListener(OnChoiceClickListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // No fast-click guard here, unlike CenterTipDialog; the listener runs before dismiss.
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancelBack();
            }
            dismiss();
        }
        else if (v.getId() == R.id.tv_check) {
            if (listener != null) {
                listener.onConfirmBack();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Only delegates; the keyboard opened by the password field is not hidden here, unlike in
        // CenterEditDialog.
        super.dismiss();
    }

    /**
     * 点击回调接口
     */
    public interface OnChoiceClickListener{
        /**
         * Carries no arguments, so the listener does not receive the typed password through this
         * call.
         */
        void  onConfirmBack();

        void  onCancelBack();
    }
}
