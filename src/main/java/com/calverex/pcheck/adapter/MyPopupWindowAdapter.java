/*
 * Fills a popup list with plain strings, one per row in tv, and passes taps on the row container
 * to the child click listener.
 */
package com.calverex.pcheck.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;

import java.util.ArrayList;

public class MyPopupWindowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyPopupWindowAdapter(int layoutResId, ArrayList<String> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        helper.setText(R.id.tv,item);
        helper.addOnClickListener(R.id.item_mypopupwindow);
    }
}
