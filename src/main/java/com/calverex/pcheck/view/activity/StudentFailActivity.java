/*
 * Shows the result of a failed face match: the live capture passed in as bytes and the apply
 * reason, plus, in one-to-one mode (the inherited is1To1 flag), the student's photo, name, number,
 * seat and similarity read from MMKVUtil. From here the user either rescans through jumpToJudge or
 * commits. In one-to-one mode a confirm dialog sends the reason through the presenter, and its
 * answer comes back in enterCommitBack. In the other mode the user chooses between the QR capture
 * screen and the seat screen. Each of these steps appends a time-stamped line to the user log
 * through FileUtil.write.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.StudentFailPresenter;
import com.calverex.pcheck.presenter.contract.StudentFailContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.BitmapUtil;
import com.calverex.util.ButtonUtil;
import com.calverex.util.FileUtil;
import com.calverex.util.GlideUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StudentFailActivity extends BaseActivity<StudentFailPresenter>
    implements StudentFailContract.View{

    @BindView(R.id.iv_account)
    ImageView ivAccount;
    @BindView(R.id.iv_live)
    ImageView ivLive;
    @BindView(R.id.cl_info)
    ConstraintLayout clInfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_stuno)
    TextView tvStuNo;
    @BindView(R.id.tv_seat)
    TextView tvSeat;
    @BindView(R.id.tv_similar)
    TextView tvSimilar;
    @BindView(R.id.tv_rescan)
    TextView tvRescan;
    @BindView(R.id.tv_entercommit)
    TextView tvEnterCommit;
    @BindView(R.id.cl)
    ConstraintLayout cl;
    @BindView(R.id.tv_applyreason)
    TextView tvApplyReason;
    /**
     * liveBitmap is decoded once in initData and shown in initBaseView. applyReason is passed
     * unchanged to the presenter and to the seat screen.
     */
    private Bitmap liveBitmap;
    private String applyReason;

    @Override
    public StudentFailPresenter initPresenter() {
        return new StudentFailPresenter();
    }

    @Override
    protected void initData() {
        // Reads both extras. What a missing photo extra (a null array) turns into depends on
        // BitmapUtil.byteToBitmap.
        Intent intent = getIntent();
        byte[] livePhoto = intent.getByteArrayExtra(MMKVUtil.StudentLivePhoto);
        applyReason = intent.getStringExtra(MMKVUtil.ApplyReason);
        liveBitmap = BitmapUtil.byteToBitmap(livePhoto);
    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil util = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        util.setTitleText(getResources().getString(R.string.face_detect))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        // Each value falls back to an empty string when its key was never stored, so a missing
        // field shows blank. Similar gets "%" appended: a stored 87 shows "87%", and a missing
        // value shows only "%".
        if (is1To1){
            GlideUtil.show(this, (String) MMKVUtil.get(MMKVUtil.StudentImgAddress,""),ivAccount,true);
            tvName.setText((String)MMKVUtil.get(MMKVUtil.StuName,""));
            tvStuNo.setText((String)MMKVUtil.get(MMKVUtil.StuNo,""));
            tvSeat.setText((String)MMKVUtil.get(MMKVUtil.Seat,""));
            tvSimilar.setText(MMKVUtil.get(MMKVUtil.Similar,"")+"%");
        }else{
            // Without one-to-one data, the account photo and the info block are hidden and the two
            // buttons get different labels.
            clInfo.setVisibility(View.GONE);
            ivAccount.setVisibility(View.GONE);

            tvRescan.setText("重新识别");
            tvEnterCommit.setText("无法识别");

            // Clones the current constraints and re-anchors tv_rescan's top to iv_live's bottom
            // with a 250 margin, which moves the buttons up under the live photo now that the info
            // block is gone. applyTo writes the change back to cl.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(cl);
            constraintSet.connect(R.id.tv_rescan,ConstraintSet.TOP,R.id.iv_live,ConstraintSet.BOTTOM,250);
            constraintSet.applyTo(cl);
        }
        ivLive.setImageBitmap(liveBitmap);
        tvApplyReason.setText(applyReason);
        // The log reads the number and reason back from the text views. In the other mode tvStuNo
        // was not set above, so it logs whatever text the layout gave it.
        FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:"+tvStuNo.getText().toString()+"人脸识别失败，失败原因:"+tvApplyReason.getText().toString());
    }

    @OnClick({R.id.tv_rescan,R.id.tv_entercommit})
    protected void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_rescan:
                // ButtonUtil.isFastClick screens out rapid repeat taps, and only a click that
                // passes does anything.
                if (!ButtonUtil.isFastClick(view)) {
                    jumpToJudge();//回到判定
                    FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:"+tvStuNo.getText().toString()+"重新扫描");
                }
                break;
            case R.id.tv_entercommit:
                if (!ButtonUtil.isFastClick(view)) {
                    // In one-to-one mode a confirmation comes before the upload. The loading
                    // dialog shown on confirm is hidden again in enterCommitBack.
                    if (is1To1){
                        CommonDialogUtils.showTipDialogWithCancel((FragmentActivity) mContext, getString(R.string.tips_commit_confirm), "", "", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                showLoadingDialog(mContext, getString(R.string.uploading));
                                mPresenter.enterCommitUpdateStuLiveImage(applyReason);
                                FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:"+tvStuNo.getText().toString()+"提交入场审批");
                            }
                            @Override
                            public void onCancelBack() {
                            }
                        });
                    }else {
                        // The dialog's confirm button leads to the QR capture screen and its
                        // cancel button leads to seat selection. Only the seat route forwards
                        // applyReason.
                        CommonDialogUtils.showTipDialogWithClose((Activity) mContext, getString(R.string.choose_commit_way), getString(R.string.scan_qrcode), getString(R.string.seat_choose)
                                , new CenterTipDialog.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {//扫码
                                        Intent intent = new Intent(mContext, MyCaptureActivity.class);
                                        startActivity(intent);
                                    }
                                    @Override
                                    public void onCancelBack() {//选座
                                        Intent intent = new Intent(mContext, StudentSeatActivity.class);
                                        intent.putExtra(MMKVUtil.ApplyReason,applyReason);
                                        startActivity(intent);
                                    }
                                });
                    }
                }
                break;
        }
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_fail;
    }

    /**
     * Receives the presenter's result and hides the loading dialog first in every case. Codes 1
     * and 205 take the branch that returns through jumpToJudge once the dialog is confirmed.
     */
    @Override
    public void enterCommitBack(int code, String msg) {
        hideLoadingDialog();
        if (code == 1||code == 205){
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, msg, "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    jumpToJudge();
                }

                @Override
                public void onCancelBack() {
                }
            });
            FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:"+tvStuNo.getText().toString()+"提交审批成功");
        }else {
            // Any other code shows msg with a retry button. Retry repeats the same upload with the
            // same applyReason and can be pressed again each time it fails.
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, msg, "重试", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    showLoadingDialog(mContext, getString(R.string.uploading));
                    mPresenter.enterCommitUpdateStuLiveImage(applyReason);
                }
                @Override
                public void onCancelBack() {
                }
            });
            FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:"+tvStuNo.getText().toString()+"提交审批失败:"+msg);
        }
    }
}
