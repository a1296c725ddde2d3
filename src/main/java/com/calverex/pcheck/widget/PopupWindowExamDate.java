/*
 * Lets the user pick an exam date and then a time from two lists, and reports each pick and the
 * final pair through a listener. The caller fills the dates with notifyDate, reacts to
 * onSelectDate, and supplies that date's times with notifyTime. The date and time fields remember
 * the last tapped values. Save succeeds only once both adapters report a selected position, and
 * then dismisses.
 */
package com.calverex.pcheck.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calverex.mywidget.GreyItemDecoration;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.ExamDateTimeAdapter;

import java.util.ArrayList;

public class PopupWindowExamDate extends PopupWindow {
    private View view;
    private ExamDateTimeAdapter examdateAdapter;
    private ExamDateTimeAdapter examtimeAdapter;
    private ArrayList<String> examdateList;
    private ArrayList<String> examtimeList;
    /**
     * Last values tapped in each column, passed to onSave when the user saves.
     */
    private String date, time;

    public PopupWindowExamDate(Context mContext, popupWindowListener listener) {
        view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_examdate, null);
        this.setOutsideTouchable(true);
        // A lift outside cl's four edges, taken in its parent's coordinates, dismisses, and every
        // touch is consumed.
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
        tvTitle.setText("考试日期");

        RecyclerView rvDate = view.findViewById(R.id.rv_examdate);
        rvDate.setLayoutManager(new LinearLayoutManager(mContext));
        rvDate.addItemDecoration(new GreyItemDecoration(2, mContext.getResources().getColor(R.color.grey_divider)));
        // The adapter is built while examdateList is still null, so date rows appear only after
        // notifyDate.
        examdateAdapter = new ExamDateTimeAdapter(R.layout.item_exam_datetime, examdateList);
        rvDate.setAdapter(examdateAdapter);
        examdateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the list last passed to notifyDate, so the adapter must be
                // showing that same list. The value is stored before the listener runs, and the
                // row is marked checked afterwards.
                date = examdateList.get(position);
                listener.onSelectDate(position, date);
                examdateAdapter.setItemChecked(position);
            }
        });

        RecyclerView rvTime = view.findViewById(R.id.rv_examtime);
        rvTime.setLayoutManager(new LinearLayoutManager(mContext));
        rvTime.addItemDecoration(new GreyItemDecoration(2, mContext.getResources().getColor(R.color.grey_divider)));
        examtimeAdapter = new ExamDateTimeAdapter(R.layout.item_exam_datetime, examtimeList);
        rvTime.setAdapter(examtimeAdapter);
        examtimeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                time = examtimeList.get(position);
                listener.onSelectTime(position, time);
                examtimeAdapter.setItemChecked(position);
            }
        });

        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position above -1 counts as a selection. If either column has none, a short
                // toast asks for both and the popup stays open.
                if (examdateAdapter.getSelectPosition() > -1 && examtimeAdapter.getSelectPosition() > -1) {
                    listener.onSave(date, time);
                    dismiss();
                } else {
                    Toast.makeText(mContext, "请选择日期和时间", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_anim);
    }

    /**
     * A new date list also drops the time list and calls init on both adapters, so times from an
     * earlier date are not left beside the new dates. The date and time fields keep their old
     * values until the next tap.
     */
    public void notifyDate(ArrayList<String> list) {
        examdateList = list;
        examtimeList = null;
        examdateAdapter.init();
        examtimeAdapter.init();
        examdateAdapter.setNewData(examdateList);
        examtimeAdapter.setNewData(examtimeList);
    }

    /**
     * Only the time column is rebuilt, leaving the date column and its checked row as they are.
     */
    public void notifyTime(ArrayList<String> list) {
        examtimeList = list;
        examtimeAdapter.init();
        examtimeAdapter.setNewData(examtimeList);
    }

    /**
     * onSelectDate and onSelectTime fire on every tap; onSave fires only from the save button.
     */
    public interface popupWindowListener {
        void onSelectDate(int position, String date);

        void onSelectTime(int position, String time);

        void onSave(String date, String time);
    }
}
