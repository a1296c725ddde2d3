/*
 * Shows a list of strings as single-choice checkboxes, where the checked row is the position last
 * passed to lastClick. convert sets each label and registers clicks on the row container, then
 * onBindViewHolder runs the base binding before it sets the checked state and registers clicks on
 * the checkbox itself. lastClick stores the position and redraws every row so the old check is
 * cleared.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;

import java.util.ArrayList;

public class OutlawTypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at -1, which matches no adapter position, so no row is checked at first.
     */
    private int lastClick = -1;
    public OutlawTypeAdapter(int layoutResId, ArrayList<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.select_checkbox,item);
        helper.addOnClickListener(R.id.item_outlaw_type);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both branches set the state, so a recycled view never keeps an old check; after
        // lastClick(2), only position 2 shows checked.
        if (position == lastClick){
            holder.setChecked(R.id.select_checkbox, true);
        }else {
            holder.setChecked(R.id.select_checkbox, false);
        }
        holder.addOnClickListener(R.id.select_checkbox);
    }


    public void lastClick(int lastClick) {
        this.lastClick = lastClick;
        // A full refresh is used because two rows change at once: the one losing its check and the
        // one gaining it.
        notifyDataSetChanged();
    }

}
