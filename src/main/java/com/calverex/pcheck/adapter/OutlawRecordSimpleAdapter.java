/*
 * Shows a student's marks as compact rows of course, mark content and time unit, with no click
 * handling or per-row state.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.StudentMark;

import java.util.ArrayList;

public class OutlawRecordSimpleAdapter extends BaseQuickAdapter<StudentMark, BaseViewHolder> {

    public OutlawRecordSimpleAdapter(int layoutResId, ArrayList<StudentMark> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentMark item) {

        helper.setText(R.id.tv_coursename,item.getCourse());
        helper.setText(R.id.tv_symbol,item.getContent());
        helper.setText(R.id.tv_time,item.getTimeUnit());
    }
}
