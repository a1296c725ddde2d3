/*
 * Binds approval records into popup rows: name, number, a coloured status label, a time and a
 * photo from the server. Status "1" with result "1" shows approved with the approve date; status
 * "1" with result "2" shows rejected with the creation date; status "0" shows pending with the
 * creation date. The photo address is the server base kept in MMKV joined to the record's image
 * path, and it is loaded through the context from the three-argument constructor.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

import java.util.List;

public class PopupWindowCheckStateAdapter extends BaseQuickAdapter<CheckStateRes, BaseViewHolder> {
    /**
     * Handed to GlideUtil for every photo load; only the three-argument constructor sets it.
     */
    private Context mContext;

    public PopupWindowCheckStateAdapter(int layoutResId, List<CheckStateRes> data) {
        super(layoutResId, data);
    }

    public PopupWindowCheckStateAdapter(int layoutResId, List<CheckStateRes> data,Context context) {
        super(layoutResId, data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckStateRes item) {
        // A row whose name equals the literal placeholder is bound empty, as a new row shows, so a
        // recycled view drops older content; a null name throws here.
        if(!item.getStuName().equals("无数据")){
            helper.setText(R.id.tv_name, item.getStuName());
            helper.setText(R.id.tv_carno, item.getStuNo());
            // The approve date is the default time; the branches below replace it with the
            // creation date for rejected and pending rows.
            helper.setText(R.id.tv_uptime, item.getApproveDate());
            String approveStatus = item.getApproveStatus();
            String approveResult = item.getApproveResult();
            // A status of "1" with a result other than "1" or "2", or a status other than "0" or
            // "1", sets no label or colour here.
            if ("1".equals(approveStatus)){
                if("1".equals(approveResult)){
                    helper.setText(R.id.tv_approve, "审批通过");
                    // Colours come from the application instance rather than mContext, so this
                    // step works even when the two-argument constructor was used.
                    helper.setTextColor(R.id.tv_approve, GKApplication.getInstance().getResources().getColor(R.color.check_yes));
                    helper.setText(R.id.tv_uptime, item.getApproveDate());
                } else if ("2".equals(approveResult)){
                    helper.setText(R.id.tv_approve, "审批不通过");
                    helper.setTextColor(R.id.tv_approve, GKApplication.getInstance().getResources().getColor(R.color.check_no));
                    helper.setText(R.id.tv_uptime, item.getCreDate());
                }
            } else if ("0".equals(approveStatus)) {
                helper.setText(R.id.tv_approve, "待审批");
                helper.setTextColor(R.id.tv_approve, GKApplication.getInstance().getResources().getColor(R.color.check_wait));
                helper.setText(R.id.tv_uptime, item.getCreDate());
            }
            ImageView imageView = helper.getView(R.id.iv_icon);
            // The base is read again on each bind, so a new address saved in MMKV applies to rows
            // bound later; with none saved, DefaultIP is used.
            String ipString = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
            // For a base B and an image path p/x.jpg the address is B/p/x.jpg, with one slash
            // inserted between them.
            String url = ipString+"/"+item.getImgPath();
            GlideUtil.show(mContext,url,imageView,true);
        } else {
            helper.setText(R.id.tv_name, "");
            helper.setText(R.id.tv_carno, "");
            helper.setText(R.id.tv_uptime, "");
            helper.setText(R.id.tv_approve, "");
            GlideUtil.show(mContext, null, helper.getView(R.id.iv_icon), true);
        }
    }
}
