/*
 * Lists exam rooms with a checkbox each and remembers which positions are ticked. onBindViewHolder
 * reads that map after the base bind, so each bound row's checkbox matches the stored state.
 * Checkbox taps go to the child click listener.
 */
package com.calverex.pcheck.adapter;

import android.util.SparseBooleanArray;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.ExamRooms;

import java.util.List;

public class MultiRoomAdapter extends BaseQuickAdapter<ExamRooms, BaseViewHolder> {

    /**
     * Keyed by adapter position, not by room, so ticks stay with positions if the data list is
     * reordered or replaced.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    public MultiRoomAdapter(int layoutResId, List<ExamRooms> data) {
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
        holder.setChecked(R.id.select_checkbox, isItemChecked(position));
        holder.addOnClickListener(R.id.select_checkbox);
    }

    /**
     * @param position 选择选项的下标
     */
    public boolean isItemChecked(int position){
        // SparseBooleanArray.get returns false for a position never set, so untouched rows start
        // unchecked.
        return mSelectedPositions.get(position);
    }

    /**
     * @param position 选择选项的下标
     * @param checked 是否选中
     */
    public void setItemChecked(int position, boolean checked) {
        // Does not notify the adapter; a visible row shows the new value only after it is rebound
        // or the caller notifies.
        mSelectedPositions.put(position, checked);
    }
}
