/*
 * Lists check-state records in a full-screen popup backed by a RecyclerView adapter, and shows a
 * single placeholder row when there is nothing to list. The constructor wires the adapter to an
 * internal list; notifyData later swaps in the caller's list and hands it to the adapter. A touch
 * above the cl view, or a tap on the delete icon, closes it.
 */
package com.calverex.pcheck.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.mywidget.GreyItemDecoration;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.PopupWindowCheckStateAdapter;
import com.calverex.pcheck.model.response.CheckStateRes;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowCheckState extends PopupWindow {
    private View view;
    RecyclerView recyclerView;
    private PopupWindowCheckStateAdapter adapter;
    private List<CheckStateRes> mList = new ArrayList<>();

    public PopupWindowCheckState(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.popupwindow_checkstate, null);
        this.setOutsideTouchable(true);
        // Only the top edge is checked, so a lift anywhere at or below the top of cl keeps the
        // popup open; every touch is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.cl).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top)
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

        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new GreyItemDecoration(1, context.getResources().getColor(R.color.grey_divider)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new PopupWindowCheckStateAdapter(R.layout.item_check_state, mList, context);
        recyclerView.setAdapter(adapter);
    }

    public void notifyData(List<CheckStateRes> list) {
        // The previously shown list is emptied only when another list replaces it, so a caller
        // that refills the same list and passes it again keeps its rows.
        if (mList != list) {
            mList.clear();
        }
        mList = list;

        // The popup keeps the passed list itself and may add to it: an empty list gets the
        // placeholder row, going from 0 to 1 item, and a null list is replaced by a new list
        // holding only that row.
        if (mList == null || mList.size() == 0) {
            if (mList == null)
                mList = new ArrayList<>();
            CheckStateRes nores = new CheckStateRes();
            nores.setStuName("无数据");
            mList.add(nores);
        }
        // The list given to the adapter here is never null and holds at least one row.
        adapter.setNewData(mList);
    }
}
