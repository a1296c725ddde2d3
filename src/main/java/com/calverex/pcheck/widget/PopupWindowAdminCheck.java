/*
 * Shows one pending approval record in a full-screen popup and reports the reviewer's choice
 * through a callback. The constructor inflates the layout, caches each text and image view once,
 * and sets up dismissal on outside touches. setAdminCheckItemRes then fills those views from a
 * model and rebinds both buttons to that model's id. Neither button dismisses the popup, so the
 * caller decides when to close it after onRefuse or onAllow.
 */
package com.calverex.pcheck.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.AdminCheckItemRes;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

/**
 * 主考审核
 */
public class PopupWindowAdminCheck extends PopupWindow {
    private View view;
    TextView tvName, tvStuNo, tvTime, tvApprove, tvSimilar, tvReason;
    ImageView ivAccount, ivLive;
    TextView tvRefuse, tvAllow;
    Context mContext;

    public PopupWindowAdminCheck(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_admincheck, null);
        this.setOutsideTouchable(true);
        // Dismisses on a finger lift outside the bounds of the cl view, read through getTop,
        // getBottom, getLeft and getRight, which are measured in its parent's coordinates;
        // returning true consumes every touch that reaches the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.cl).getTop();
                int bottom = view.findViewById(R.id.cl).getBottom();
                int left = view.findViewById(R.id.cl).getLeft();
                int right = view.findViewById(R.id.cl).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom)
                        dismiss();
                    if (x < left || x > right)
                        dismiss();
                }
                return true;
            }
        });
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_anim);

        tvName = view.findViewById(R.id.tv_name);
        tvStuNo = view.findViewById(R.id.tv_stuno);
        tvTime = view.findViewById(R.id.tv_uptime);
        tvApprove = view.findViewById(R.id.tv_approve);
        tvSimilar = view.findViewById(R.id.tv_simiar);
        tvReason = view.findViewById(R.id.tv_reason);
        ivAccount = view.findViewById(R.id.iv_account);
        ivLive = view.findViewById(R.id.iv_live);
        tvRefuse = view.findViewById(R.id.tv_refuse);
        tvAllow = view.findViewById(R.id.tv_allow);
    }

    public void setAdminCheckItemRes(AdminCheckItemRes model, popupWindowListener listener) {
        tvName.setText(model.getStuName());
        tvStuNo.setText(model.getStuNo());
        tvTime.setText(model.getCreDate());
        tvApprove.setText(changeResult(model.getVerResult()));
        // Similarity is shown as the raw number with a percent sign appended, so 85 becomes "85%".
        tvSimilar.setText(model.getSimilarity() + "%");
        String reason = model.getApplyReason();
        // An empty reason clears the text, so a reused popup shows no earlier model's reason.
        if (!TextUtils.isEmpty(reason))
            tvReason.setText(reason);
        else
            tvReason.setText("");

        // Image paths are relative: each is joined to the stored server address with a single
        // slash, so address A and path p/q.jpg load from A/p/q.jpg, with MMKVUtil.DefaultIP passed
        // as the fallback for the address.
        String ip = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
        GlideUtil.show(mContext, ip + "/" + model.getImgPath(), ivAccount, true);
        GlideUtil.show(mContext, ip + "/" + model.getSceneImgPath(), ivLive, true);

        // Each call replaces both click handlers, so the id sent to the listener is that of the
        // most recent model passed in.
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefuse(model.getId());
            }
        });

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAllow(model.getId());

            }
        });
    }

    /**
     * Maps the verification result code to display text: -1 and 0 each get their own label, and
     * any other value, for example 1, falls through to the default label.
     */
    private String changeResult(int state) {
        String result;
        switch (state) {
            case -1:
                result = "设备验证不通过";
                break;
            case 0:
                result = "主考审批不通过";
                break;
            default:
                result = "未知";
                break;
        }
        return result;
    }

    /**
     * Receives the id of the record on show when one of the two buttons is tapped.
     */
    public interface popupWindowListener {
        void onRefuse(String id);

        void onAllow(String id);
    }
}
