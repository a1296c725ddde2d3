/*
 * Offers a menu of three actions plus cancel in a full-screen popup. Each action button calls its
 * listener method first and then dismisses, so the callback runs while the popup is still showing.
 * Cancel and a lift outside the cl view only dismiss.
 */
package com.calverex.pcheck.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calverex.pcheck.R;

public class PopupWindowMore extends PopupWindow {
    private View view;

    public PopupWindowMore(Context context, popupWindowListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_more, null);
        this.setOutsideTouchable(true);
        // Dismisses on a finger lift outside cl's bounds, taken in its parent's coordinates, and
        // consumes every touch.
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

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.tv_cloudlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the listener is called before dismiss, any dismiss listener set on the
                // popup runs after the action's callback.
                listener.onCloudLogin();
                dismiss();
            }
        });

        view.findViewById(R.id.tv_outlaw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOutlaw();
                dismiss();
            }
        });

        view.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClearData();
                dismiss();
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_anim);
    }

    /**
     * One method for each action button; cancel has none.
     */
    public interface popupWindowListener {
        void onCloudLogin();

        void onOutlaw();

        void onClearData();
    }
}
