/*
 * Binds sign-in records for choosing a student: seat, name, student number, a status badge and a
 * profile photo. The sign code picks the badge text and background through two matching switches,
 * and codes other than 1, 2 and 3 hide the badge. The photo address is the server base kept in
 * MMKV joined to the record's image path, loaded through the context from the four-argument
 * constructor, and clicks on cl_info are registered for the base adapter.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.GlideUtil;

import java.util.List;

public class StudentOutlawSelectAdapter extends BaseQuickAdapter<SignInfoRes.Records, BaseViewHolder> {
    /**
     * Used for badge colours and photo loading; only the four-argument constructor sets it.
     */
    private Context mContext;
    /**
     * Set only by the four-argument constructor.
     */
    private String mSignStatus;
    public StudentOutlawSelectAdapter(int layoutResId, List<SignInfoRes.Records> data) {
        super(layoutResId, data);
    }
    public StudentOutlawSelectAdapter(Context context, int layoutResId, String signStatus, List<SignInfoRes.Records> data) {
        super(layoutResId, data);
        this.mContext=context;
        this.mSignStatus = signStatus;
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInfoRes.Records item) {
        helper.setText(R.id.tv_seat, item.getSeat());
        helper.setText(R.id.tv_name,item.getStudentName());
        helper.setText(R.id.tv_stuno,item.getStudentNo());
        int sign = item.getSign();
        String signText = changeSignInfoText(sign);
        // An empty text marks a code outside 1 to 3, and the badge is hidden with no background
        // change.
        if (TextUtils.isEmpty(signText)){
            helper.setVisible(R.id.tv_status,false);
        }else {
            helper.setVisible(R.id.tv_status,true);
            helper.setText(R.id.tv_status,signText);
            int bgColor = changeSignInfoBg(sign);
            helper.setBackgroundColor(R.id.tv_status,bgColor);
        }
        //头像
        ImageView iv = helper.getView(R.id.iv);
        // The base is read on each bind, with DefaultIP when none is saved; base B and path
        // p/x.jpg give B/p/x.jpg.
        String ipString = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
        String url = ipString+"/"+item.getImgPath();
        GlideUtil.showWithCache(mContext,url,iv);
        helper.addOnClickListener(R.id.cl_info);
    }

    /**
     * 1 means signed in, 2 rejected, 3 awaiting approval; other codes give an empty string.
     */
    private String changeSignInfoText(int sign) {
        switch (sign){
            case 1:
                return "已签到";
            case 2:
                return "已拒绝";
            case 3:
                return "待审批";
            default:
                return "";
        }
    }

    /**
     * Follows the same codes as changeSignInfoText; convert only calls it for codes 1 to 3.
     */
    private int changeSignInfoBg(int sign) {
        switch (sign){
            case 1:
                return mContext.getColor(R.color.check_yes);
            case 2:
                return mContext.getColor(R.color.check_no);
            case 3:
                return mContext.getColor(R.color.check_wait);
            default:
                return mContext.getColor(R.color.transparent);
        }
    }
}
