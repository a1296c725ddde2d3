/*
 * Shows a centered, non-cancelable message dialog, 82% of the screen wide, with up to two buttons
 * and an optional close icon. Chained setters only store texts and flags; onCreate sizes the
 * window and initView applies them, picking which buttons, divider and backgrounds appear. A
 * button tap that ButtonUtil.isFastClick does not flag calls the optional listener and then
 * dismisses, while the close icon dismisses with no callback.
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

import com.calverex.mywidget.R;
import com.calverex.util.ButtonUtil;

public class CenterTipDialog extends Dialog implements View.OnClickListener{

    TextView btnCancel;
    View line;
    TextView btnConfirm;
    TextView tvContent;
    /**
     * Default labels; initView falls back to the same words when a label is set to null or empty.
     */
    private String txtBtnConfirm = "确定";
    private String txtBtnCancle = "取消";
    private String contentTxt;
    private boolean isShowCancle = true;
    private boolean isShowConfirm = true;
    /**
     * Off by default, so the close icon stays hidden unless setShowClose(true) is called before
     * showing.
     */
    private boolean isShowClose = false;

    private Context mContext;

    public CenterTipDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_center_tip_dialog);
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

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.tv_cancel);
        line = findViewById(R.id.view);
        btnConfirm = findViewById(R.id.tv_check);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setVisibility(isShowCancle ? View.VISIBLE : View.GONE);
        btnConfirm.setVisibility(isShowConfirm ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both are visible.
        line.setVisibility((isShowConfirm && isShowCancle) ? View.VISIBLE : View.GONE);
        // When both buttons show, each gets its own drawable; a lone button gets a third drawable
        // instead; with neither shown, backgrounds stay as inflated.
        if (isShowCancle && isShowConfirm){
            btnCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_white);
            btnConfirm.setBackgroundResource(R.drawable.common_circlecorner_rb_white);
        }else if(isShowCancle){
            btnCancel.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        }else if (isShowConfirm){
            btnConfirm.setBackgroundResource(R.drawable.common_circlecorner_lb_rb_white);
        }
        btnCancel.setText(TextUtils.isEmpty(txtBtnCancle) ? "取消" : txtBtnCancle);
        btnConfirm.setText(TextUtils.isEmpty(txtBtnConfirm) ? "确定" : txtBtnConfirm);
        // A null content leaves the message empty.
        tvContent.setText(contentTxt);
        // Back key and outside touches do not close it, so it closes only through a button, the
        // close icon or a direct dismiss call.
        setCancelable(false);

        ImageView ivClose=findViewById(R.id.iv_close);
        // The click listener is attached only when the icon is shown.
        if (isShowClose){
            ivClose.setVisibility(View.VISIBLE);

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without telling the listener, so neither onConfirmBack nor
                    // onCancelBack runs.
                    dismiss();
                }
            });
        }else {
            ivClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public String getTxtBtnConfirm() {
        return txtBtnConfirm;
    }

    public CenterTipDialog setTxtBtnConfirm(String txtBtnConfirm) {
        this.txtBtnConfirm = txtBtnConfirm;
        return this;
    }

    public String getTxtBtnCancle() {
        return txtBtnCancle;
    }

    public CenterTipDialog setTxtBtnCancle(String txtBtnCancle) {
        this.txtBtnCancle = txtBtnCancle;
        return this;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public CenterTipDialog setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
        return this;
    }

    public boolean isShowCancle() {
        return isShowCancle;
    }

    /**
     * Also decides the divider and the button backgrounds, since initView reads it together with
     * isShowConfirm.
     */
    public CenterTipDialog setShowCancle(boolean showCancle) {
        isShowCancle = showCancle;
        return this;
    }

    public boolean isShowConfirm() {
        return isShowConfirm;
    }

    public CenterTipDialog setShowConfirm(boolean showConfirm) {
        isShowConfirm = showConfirm;
        return this;
    }

    private OnChoiceClickListener listener;

    public OnChoiceClickListener getListener() {
        return listener;
    }

    public CenterTipDialog setConfirmListener(OnChoiceClickListener listener) {
        this.listener = listener;
        return this;
    }

    public CenterTipDialog setShowClose(boolean showClose) {
        isShowClose = showClose;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            // A tap that ButtonUtil.isFastClick flags is dropped entirely: no callback and no
            // dismiss.
            if (!ButtonUtil.isFastClick(v)) {
                if (listener != null) {
                    listener.onCancelBack();
                }
                dismiss();
            }
        }
        else if (v.getId() == R.id.tv_check) {
            if (!ButtonUtil.isFastClick(v)) {
                if (listener != null) {
                    listener.onConfirmBack();
                }
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
            super.dismiss();
    }

    /**
     * 点击回调接口
     */
    public interface OnChoiceClickListener{
        /**
         * Takes no arguments, since this dialog has no input to report.
         */
        void  onConfirmBack();

        void  onCancelBack();
    }
}
