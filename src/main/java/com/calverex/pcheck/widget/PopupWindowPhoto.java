/*
 * Shows one image full-screen and, when allowed, lets the user delete it after confirming in a
 * dialog. The constructor sets up the view and outside-touch dismissal once. Each setUrl call
 * loads the image and decides whether the trash button is shown and what it reports.
 */
package com.calverex.pcheck.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.util.GlideUtil;

/**
 * 显示照片
 */
public class PopupWindowPhoto extends PopupWindow {
    private View view;
    private ImageView imageView;
    private View trashbin;
    private Context mContext;

    public PopupWindowPhoto(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_photo, null);
        this.setOutsideTouchable(true);
        // A lift outside cl's four edges, in its parent's coordinates, dismisses; all touches are
        // consumed.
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

        imageView = view.findViewById(R.id.iv);
        // The trash button is held as a plain View, since only its visibility and click handler
        // are used.
        trashbin = view.findViewById(R.id.iv_trashbin);
    }

    public void setUrl(String url, boolean canDelete, popupWindowListener listener) {
        // The image loads first, whatever canDelete is.
        GlideUtil.show(mContext, url, imageView, false);
        // With canDelete false the trash button is hidden, so an earlier call's listener can no
        // longer be reached.
        if (canDelete) {
            trashbin.setVisibility(View.VISIBLE);
            trashbin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The constructor's context is cast to Activity here, so a popup that allows
                    // deletion must be built with an Activity. Both dialog choices close the
                    // popup; only confirm calls onDelete, and it runs before dismiss.
                    CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, "是否删除所选照片", "是", "否", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            listener.onDelete();
                            dismiss();
                        }

                        @Override
                        public void onCancelBack() {
                            dismiss();
                        }
                    });
                }
            });
        } else {
            trashbin.setVisibility(View.GONE);
        }
    }

    /**
     * Receives one callback when the user confirms deletion.
     */
    public interface popupWindowListener {
        void onDelete();
    }
}
