/*
 * Binds sign-in records into rows with seat, name, student number, a status badge and a photo. The
 * sign code picks both the badge text and its background through two matching switches, and codes
 * other than 1, 2 and 3 hide the badge. The photo is the sign-in photo when its path is non-empty,
 * otherwise the profile image, each joined to the server base kept in MMKV. Clicks on cl_info are
 * registered for the base adapter's child-click handling.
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

public class SignInfoAdapter extends BaseQuickAdapter<SignInfoRes.Records, BaseViewHolder> {
    /**
     * Used for colours and photo loading; only the four-argument constructor sets it.
     */
    private Context mContext;
    /**
     * Set only by the four-argument constructor.
     */
    private String mSignStatus;
    public SignInfoAdapter(int layoutResId, List<SignInfoRes.Records> data) {
        super(layoutResId, data);
    }
    public SignInfoAdapter(Context context, int layoutResId, String signStatus, List<SignInfoRes.Records> data) {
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
        // Empty text stands for a code outside 1 to 3; code 0, for example, hides the badge and
        // leaves its background unset.
        if (TextUtils.isEmpty(signText)){
            helper.setVisible(R.id.tv_status,false);
        }else {
            helper.setVisible(R.id.tv_status,true);
            helper.setText(R.id.tv_status,signText);
            int bgColor = changeSignInfoBg(sign);
            helper.setBackgroundColor(R.id.tv_status,bgColor);
        }
        //头像：优先显示签到照片
        ImageView iv = helper.getView(R.id.iv);
        // TextUtils.isEmpty treats null and "" alike, so a record with no sign-in photo falls back
        // to its profile image path.
        if (!TextUtils.isEmpty(item.getSignPath())){
            String ipString = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
            // A base B and sign path s/7.jpg give B/s/7.jpg.
            String url = ipString+"/"+item.getSignPath();
            GlideUtil.showWithCache(mContext,url,iv);
        }else{
            String ipString = (String) MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP);
            String url = ipString+"/"+item.getImgPath();
            GlideUtil.showWithCache(mContext,url,iv);
        }
        helper.addOnClickListener(R.id.cl_info);
    }

    /**
     * Code 1 means signed in, 2 rejected and 3 awaiting approval; any other code yields an empty
     * string, which convert uses to hide the badge.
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
     * The codes match changeSignInfoText; convert calls this only for codes 1 to 3, so the
     * transparent default is not reached from there.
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
