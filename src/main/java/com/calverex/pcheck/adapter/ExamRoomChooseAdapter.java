/*
 * Shows each exam room as one row with its name in tv_exam_room; it keeps no selection state and
 * wires no clicks.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.ExamRooms;

import java.util.List;

public class ExamRoomChooseAdapter extends BaseQuickAdapter<ExamRooms,BaseViewHolder> {

    public ExamRoomChooseAdapter(int layoutResId, List<ExamRooms> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamRooms examRooms) {
        helper.setText(R.id.tv_exam_room,examRooms.getExamRoomName());
    }
}
