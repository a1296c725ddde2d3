/*
 * Shows one student's name, ID card number, student number and seat in a full-screen popup, with a
 * stored photo, a live photo and a confirm button. The constructor inflates the layout, adds the
 * tap-outside-to-close handler and caches the child views. setInfo then fills those views from a
 * StudentInfoDB row and passes the confirm click to the caller's popupWindowListener. setInfo
 * depends on the views the constructor looked up, so it only works on a constructed popup.
 */
package com.calverex.pcheck.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

import java.io.File;

/**
 * @Description: PopupWindow弹出信息
 */
public class PopupWindowSeat extends PopupWindow {

    private Context mContext;
    private View view;
    TextView tvName;
    TextView tvIdCard;
    TextView tvStuNo;
    TextView tvSeat;
    ImageView ivAccount;
    ImageView ivLive;
    TextView tvEnterCommit;

    public PopupWindowSeat(Context mContext) {
        this.mContext = mContext;

        this.view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_seat, null);

        this.setOutsideTouchable(true);
        // 点击内容区域外时关闭弹窗
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"SetTextI18n", "InlinedApi", "ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds of cl are read again on each touch, so they match the current layout.
                // They are measured in cl's parent coordinates, while event x and y are relative
                // to the root view, so the test holds when cl is a direct child of that root.
                int top = view.findViewById(R.id.cl).getTop();
                int bottom = view.findViewById(R.id.cl).getBottom();
                int left = view.findViewById(R.id.cl).getLeft();
                int right = view.findViewById(R.id.cl).getRight();

                int y = (int) event.getY();
                int x = (int) event.getX();

                // Only the release is tested. If cl spans x 40 to 680 and y 300 to 900, a release
                // at (20, 500) fails the x test and closes the popup, while (100, 500) keeps it
                // open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom) {
                        dismiss();
                    }
                    if (x < left || x > right) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, is what lets the later
                // ACTION_UP reach this listener.
                return true;
            }
        });


        //设置窗体显示的内容
        this.setContentView(view);
        // Because the popup fills the window, a tap beside the card still lands on the root view,
        // where the listener above decides whether to close.
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置窗体的焦点
        this.setFocusable(true);

        this.setAnimationStyle(R.style.popupwindow_anim);

        tvName = view.findViewById(R.id.tv_name);
        tvIdCard = view.findViewById(R.id.tv_idcard);
        tvStuNo = view.findViewById(R.id.tv_stuno);
        tvSeat = view.findViewById(R.id.tv_seat);
        ivAccount = view.findViewById(R.id.iv_account);
        ivLive = view.findViewById(R.id.iv_live);
        tvEnterCommit= view.findViewById(R.id.tv_entercommit);
    }

    /**
     * Text fields are copied straight from stuInfo. The photos come from files under the app
     * directory, and each call replaces the confirm-button listener.
     */
    public void setInfo(StudentInfoDB stuInfo, popupWindowListener listener) {
        tvName.setText(stuInfo.stuName);
        tvIdCard.setText(stuInfo.idCard);
        tvStuNo.setText(stuInfo.stuNo);
        tvSeat.setText(stuInfo.seat);

        String offlineFileName = (String) MMKVUtil.get(MMKVUtil.FileName, "");
        // The path is built from the stored offline file name and the row's image path. For
        // example, "batchA" and "s1.jpg" give extract/batchA/studentImg/s1.jpg under the app
        // directory.
        File stuImg = new File(GKApplication.getAppDir(), "extract" + File.separator + offlineFileName + File.separator + "studentImg" + File.separator + stuInfo.imgPath);
        File stuLive = new File(GKApplication.getAppDir(), "stuLive.jpg");
        // When the extracted photo file is absent, the built-in no_pic image is shown instead.
        if (stuImg.exists()) {
            GlideUtil.show(mContext,stuImg,ivAccount,true);
        } else {
            ivAccount.setImageResource(R.mipmap.no_pic);
        }
        // The live photo is a single fixed file, stuLive.jpg, in the app directory. It is passed
        // to GlideUtil without an existence check.
        GlideUtil.show(mContext,stuLive,ivLive,true);

        // The click only notifies the listener. This popup stays open until the caller or an
        // outside tap closes it.
        tvEnterCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEnterCommit();
            }
        });

    }

    /**
     * Implemented by the caller to act when the confirm button is pressed.
     */
    public interface popupWindowListener{
        void onEnterCommit();
    }

}
