/*
 * Shows exam rooms as single-choice checkboxes labelled with the room name, with the checked row
 * being the position last passed to lastClick. Clicks are registered on the checkbox in both
 * convert and onBindViewHolder, and onBindViewHolder sets the checked state after the base
 * binding. lastClick stores the position and redraws every row.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.ExamRooms;

import java.util.List;

public class SingleRoomAdapter extends BaseQuickAdapter<ExamRooms, BaseViewHolder> {
    /**
     * -1 matches no position, so nothing is checked until lastClick is called.
     */
    private int lastClick = -1;
    public SingleRoomAdapter(int layoutResId, List<ExamRooms> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamRooms item) {
        helper.setText(R.id.select_checkbox,item.getExamRoomName());
        helper.addOnClickListener(R.id.select_checkbox);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Setting the state in both branches clears checks left on recycled views; after
        // lastClick(1), only row 1 is checked.
        if (position == lastClick){
            holder.setChecked(R.id.select_checkbox, true);
        }else {
            holder.setChecked(R.id.select_checkbox, false);
        }
        holder.addOnClickListener(R.id.select_checkbox);
    }


    public void lastClick(int lastClick) {
        this.lastClick = lastClick;
        // Redraws all rows, because the previously checked row must also be unchecked.
        notifyDataSetChanged();
    }
}
