/*
 * Shows a titled list of strings in a full-screen popup, reports the tapped entry, then closes.
 * The adapter starts without data; notifyData supplies the list, and the click handler reads names
 * from that same field, so taps index into whatever list was passed last. Cancel and lifts outside
 * cl close the popup without calling the listener.
 */
package com.calverex.pcheck.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.GreyItemDecoration;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.MyPopupWindowAdapter;

import java.util.ArrayList;

public class PopupWindowList extends PopupWindow {
    private View view;
    private MyPopupWindowAdapter adapter;
    private ArrayList<String> mList;

    public PopupWindowList(Context context, popupWindowListener listener) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_list, null);
        this.setOutsideTouchable(true);
        // A lift outside the four edges of cl, read in its parent's coordinates, dismisses; all
        // touches are consumed.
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

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("考试计划");

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new GreyItemDecoration(2, context.getResources().getColor(R.color.grey_divider)));
        adapter = new MyPopupWindowAdapter(R.layout.item_popupwindow_my, mList);
        recyclerView.setAdapter(adapter);
        // Tapping row position 2 sends 2 and the third string of mList, then dismisses. This needs
        // notifyData to have set mList, which is null until then.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onConfirm(position, mList.get(position));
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
     * The field keeps the caller's list itself, and the click handler reads it by position.
     */
    public void notifyData(ArrayList<String> list) {
        mList = list;
        adapter.setNewData(mList);
    }

    /**
     * Receives the tapped row's position together with its string.
     */
    public interface popupWindowListener {
        void onConfirm(int position, String name);
    }
}
