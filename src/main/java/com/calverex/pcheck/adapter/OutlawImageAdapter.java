/*
 * Shows images from local file paths, loading each through GlideUtil into the row's ImageView and
 * passing taps on that image to the child click listener.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.util.GlideUtil;

import java.io.File;
import java.util.List;

public class OutlawImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext ;
    public OutlawImageAdapter(Context mContext, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv);

        // Each item is treated as a file path, not a URL; the final true flag is passed straight
        // to GlideUtil.
        GlideUtil.show(mContext,new File(item),imageView,true);
        helper.addOnClickListener(R.id.iv);

    }
}
