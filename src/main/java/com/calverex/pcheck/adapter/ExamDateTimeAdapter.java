/*
 * Shows date-time strings as a single-choice list. At bind time only the row at selectPosition has
 * its checkbox ticked and every other row is cleared. setItemChecked stores the index and redraws
 * all rows. Taps on the row and its checkbox go to the child click listener, and the caller
 * decides what to select.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;

import java.util.List;

public class ExamDateTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means nothing is selected, since no adapter position equals it.
     */
    private int selectPosition = -1;

    public ExamDateTimeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.select_checkbox,item);
        helper.addOnClickListener(R.id.item_exam_datetime);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        holder.setChecked(R.id.select_checkbox,selectPosition==position);
        holder.addOnClickListener(R.id.select_checkbox);
    }

    /**
     * @param position 选择选项的下标
     */
    public void setItemChecked(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Only resets the index; rows already on screen keep their checked state until they are bound
     * again.
     */
    public void init(){
        selectPosition = -1;
    }

    public int getSelectPosition() {
        return selectPosition;
    }
}
