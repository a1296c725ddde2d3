package com.calverex.mywidget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tells which permissions were refused; the left button is 退出 and the right one 去设置. Only the
 * buttons close it.
 */
public class PermissionDeniedDialog extends Dialog {

    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;

    public PermissionDeniedDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.common_permission_denied_dialog);
        // Width is 82% of the screen width in px, e.g. 1080 px gives 885.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.82),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvContent = findViewById(R.id.tv_content);
        tvLeft = findViewById(R.id.tv_cancel);
        tvRight = findViewById(R.id.tv_check);
        // Back key and outside touches do nothing, so the button listeners must dismiss the dialog
        // themselves.
        setCancelable(false);
    }

    /**
     * @param names the refused permissions' display names, e.g. 相机权限
     */
    public void setPermissionsNames(List<String> names) {
        // Names are joined with 、. An empty list leaves the middle line blank.
        tvContent.setText("以下权限未开启，应用无法正常使用：\n" + TextUtils.join("、", names) + "\n请到设置中开启。");
    }

    public void setLeftBtnClickLister(View.OnClickListener listener) {
        tvLeft.setOnClickListener(listener);
    }

    public void setRightBtnClickLister(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }
}
