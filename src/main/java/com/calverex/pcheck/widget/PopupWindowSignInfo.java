/*
 * Shows one sign-in record in a full-screen popup: name, student number, seat, a colored status
 * label, and either one or two images fetched from the configured server. The constructor inflates
 * the layout, adds a tap-outside-to-close handler and caches the views, including two image
 * containers. setRecords fills the views from a SignInfoRes.Records. It decides which container is
 * visible from whether the record has a sign image path. The two private helpers turn the integer
 * sign value into the label text and its color.
 */
package com.calverex.pcheck.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

/**
 * @Description: PopupWindow弹出信息
 */
public class PopupWindowSignInfo extends PopupWindow {

    private Context mContext;
    private View view;
    TextView tvName;
    TextView tvStuNo;
    TextView tvSeat;
    TextView tvStatus;
    ImageView ivAccount;
    ImageView ivLive;
    ImageView ivOneAccount;
    ConstraintLayout clTwo;
    ConstraintLayout clOne;

    public PopupWindowSignInfo(Context mContext) {
        this.mContext = mContext;

        this.view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_signinfo, null);

        this.setOutsideTouchable(true);
        // 点击内容区域外时关闭弹窗
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"SetTextI18n", "InlinedApi", "ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                // cl's bounds are read fresh on each event, in its parent's coordinates. The event
                // coordinates are relative to the root view, so the comparison assumes cl sits
                // directly in that root.
                int top = view.findViewById(R.id.cl).getTop();
                int bottom = view.findViewById(R.id.cl).getBottom();
                int left = view.findViewById(R.id.cl).getLeft();
                int right = view.findViewById(R.id.cl).getRight();

                int y = (int) event.getY();
                int x = (int) event.getX();

                // Only ACTION_UP closes the popup. With cl spanning y 300 to 900, a release at y
                // 950 closes it, and one at y 600 inside the horizontal range does not.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        dismiss();
                    }
                    if (x < left || x > right) {
                        dismiss();
                    }
                }
                // Consuming ACTION_DOWN here is required for the following ACTION_UP to be
                // delivered to this listener.
                return true;
            }
        });


        //设置窗体显示的内容
        this.setContentView(view);
        // A window-sized popup makes taps beside the card reach the root view's touch handler.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置窗体的焦点
        this.setFocusable(true);

        this.setAnimationStyle(R.style.popupwindow_anim);

        tvName = view.findViewById(R.id.tv_name);
        tvStuNo = view.findViewById(R.id.tv_stuno);
        tvSeat = view.findViewById(R.id.tv_seat);
        tvStatus = view.findViewById(R.id.tv_status);
        clTwo= view.findViewById(R.id.cl_twopic);
        clOne= view.findViewById(R.id.cl_onepic);
        ivAccount = view.findViewById(R.id.iv_account);
        ivLive = view.findViewById(R.id.iv_live);
        ivOneAccount = view.findViewById(R.id.iv_oneaccount);
    }

    /**
     * Sign 1, 2 and 3 map to the check_yes, check_no and check_wait colors. Sign 0 and any other
     * value fall to black through the shared default branch.
     */
    private int changeSignInfoColor(int sign) {
        int color;
        switch (sign) {
            case 0:
            default:
                color = mContext.getColor(R.color.black);
                break;
            case 1:
                color = mContext.getColor(R.color.check_yes);
                break;
            case 2:
                color = mContext.getColor(R.color.check_no);
                break;
            case 3:
                color = mContext.getColor(R.color.check_wait);
                break;
        }
        return color;
    }

    /**
     * A null record leaves every view as it was. Whatever the popup showed before stays visible.
     */
    public void setRecords(SignInfoRes.Records records) {
        if (records != null) {
            tvName.setText(records.getStudentName());
            tvStuNo.setText(records.getStudentNo());
            tvSeat.setText(records.getSeat());
            int signValue=records.getSign();
            tvStatus.setText(changeSignInfoText(signValue));
            tvStatus.setTextColor(changeSignInfoColor(signValue));

            // Each image URL is the stored IP value, or DefaultIP when none is stored, joined to
            // the record path with one slash. For example, host H and path img/a.jpg give
            // H/img/a.jpg.
            String livePath= MMKVUtil.get(MMKVUtil.IP,MMKVUtil.DefaultIP)+"/"+records.getSignPath();
            String faceImgPath= MMKVUtil.get(MMKVUtil.IP,MMKVUtil.DefaultIP)+"/"+records.getImgPath();

            // TextUtils.isEmpty is true for both null and "". A record without a sign image
            // therefore gets the one-picture container with only the face image, and any other
            // record gets the two-picture container. INVISIBLE hides the unused container but
            // keeps its layout space.
            if(TextUtils.isEmpty(records.getSignPath())){
                clOne.setVisibility(View.VISIBLE);
                clTwo.setVisibility(View.INVISIBLE);
                GlideUtil.show(mContext,faceImgPath,ivOneAccount,false);
            }else{
                clTwo.setVisibility(View.VISIBLE);
                clOne.setVisibility(View.INVISIBLE);
                GlideUtil.show(mContext,livePath,ivLive,false);
                GlideUtil.show(mContext,faceImgPath,ivAccount,false);
            }
        }
    }

    /**
     * Returns a fixed label for sign 1, 2 and 3. Sign 0 and any unlisted value share the same
     * default label, matching the black color chosen for them in changeSignInfoColor.
     */
    private String changeSignInfoText(int sign) {
        String infoText;
        switch (sign) {
            case 0:
            default:
                infoText ="未签到";
                break;
            case 1:
                infoText ="已签到";
                break;
            case 2:
                infoText ="已拒绝";
                break;
            case 3:
                infoText ="待审批";
                break;
        }
        return infoText;
    }

}
