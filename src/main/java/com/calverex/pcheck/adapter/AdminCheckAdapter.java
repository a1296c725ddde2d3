/*
 * Binds each approval record to a list row. Name, course, room code and student number are shown
 * as plain text. The result label and approval badge take their text and colours from mappings of
 * string codes. The check button's visibility depends on the result code, and taps on it go to the
 * adapter's child click listener. The context is kept only to resolve colour resources.
 */
package com.calverex.pcheck.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.AdminCheckRes;

import java.util.List;

public class AdminCheckAdapter extends BaseQuickAdapter<AdminCheckRes.Records, BaseViewHolder> {

    private Context mContext;

    public AdminCheckAdapter(Context mContext, int layoutResId, List<AdminCheckRes.Records> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdminCheckRes.Records item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_exam_name,item.getCourseName());
        helper.setText(R.id.tv_examroom_no,item.getRoomCode());
        helper.setText(R.id.tv_stuno,item.getStuNo());

        helper.setText(R.id.tv_result,changeResult(item.getVerResult()));
        helper.setTextColor(R.id.tv_result,changeResultColor(item.getVerResult()));
        helper.setText(R.id.tv_approve,changeApproveText(item.getApproveStatus()));
        helper.setTextColor(R.id.tv_approve,changeApproveColor(item.getApproveStatus()));
        helper.setBackgroundColor(R.id.tv_approve,changeApproveBg(item.getApproveStatus()));

        helper.setVisible(R.id.tv_check,isCheckVisible(item.getVerResult()));

        // Registers tv_check so taps reach the adapter's item child click listener rather than the
        // whole-row click.
        helper.addOnClickListener(R.id.tv_check);
    }
    /*
        2:设备验证不通过，3人工不通过,4审批通过, 5审批不通过
    */
    private String changeResult(String result){
        // Null, empty or any code other than "2" to "5" keeps the fallback label "未知".
        String text = "未知";
        if (!TextUtils.isEmpty(result)){
            switch (result){
                case "2":
                    text = "设备验证不通过";
                    break;
                case "3":
                    text = "人工不通过";
                    break;
                case "4":
                    text = "审批通过";
                    break;
                case "5":
                    text = "审批不通过";
                    break;
            }
        }
        return text;
    }

    private int changeResultColor(String result){
        // Every result except "4" is drawn in red, including null, empty and unknown codes.
        int color = mContext.getColor(R.color.red);
        if (!TextUtils.isEmpty(result)){
            switch (result){
                case "4":
                    color = mContext.getColor(R.color.check_yes);
                    break;
            }
        }
        return color;
    }

    /*
            审批状态 0待审批，1已审批
         */
    private String changeApproveText(String status){
        // Only "0" and "1" are mapped; anything else, including null or empty, shows "未知".
        String text = "未知";
        if (!TextUtils.isEmpty(status)){
            switch (status){
                case "0":
                    text = "待审批";
                    break;
                case "1":
                    text = "已审批";
                    break;
            }
        }
        return text;
    }

    /**
     * Returns true only for a non-empty result other than "4". For example, "2", "3", "5" or an
     * unknown code show the check button, while "4" or a null or empty result hide it.
     */
    private boolean isCheckVisible(String result){
        boolean isShow = false;
        if (!TextUtils.isEmpty(result)){
            switch (result){
                case "4":
                    break;
                default:
                    isShow = true;
            }
        }
        return isShow;
    }

    private int changeApproveColor(String status){
        // Defaults to the pending colour, so an unknown, null or empty status looks the same as
        // "0"; only "1" switches to check_yes.
        int color = mContext.getColor(R.color.check_wait);
        if (!TextUtils.isEmpty(status)){
            switch (status){
                case "0"://待审批
                    color = mContext.getColor(R.color.check_wait);
                    break;
                case "1":
                    color = mContext.getColor(R.color.check_yes);
                    break;
            }
        }
        return color;
    }

    private int changeApproveBg(String status){
        // Follows the same rule as changeApproveColor, but for the background: the pending
        // background unless the status is "1".
        int bg = mContext.getColor(R.color.check_wait_bg);
        if (!TextUtils.isEmpty(status)){
            switch (status){
                case "0"://待审批
                    bg = mContext.getColor(R.color.check_wait_bg);
                    break;
                case "1":
                    bg = mContext.getColor(R.color.check_yes_bg);
                    break;
            }
        }
        return bg;
    }

}
