/*
 * Shows the outcome of matching a student's face: the registered photo, the live photo passed in
 * the intent, and the name, number, seat and similarity read from MMKV, then records the
 * operator's allow or refuse verdict. The presenter is driven by the button taps and answers
 * through the getStuMarkBack, getAnswerSignBack, uploadStuImgBack and updateStuBack callbacks.
 * outlawList and isAllow are shared between these steps: a non-empty violation list pauses the
 * flow for the operator, and isAllow keeps retries on the same verdict. In 1:1 mode, violations
 * are fetched as soon as the screen opens, and after a successful update a two-second countdown
 * moves on to the next student.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.adapter.OutlawRecordSimpleAdapter;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.db.StudentInfoDB_;
import com.calverex.pcheck.model.response.StudentMark;
import com.calverex.pcheck.presenter.StudentPassPresenter;
import com.calverex.pcheck.presenter.contract.StudentPassContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.BitmapUtil;
import com.calverex.util.ButtonUtil;
import com.calverex.util.FileUtil;
import com.calverex.util.GlideUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 人证对比结果页
 */
public class StudentPassResultActivity extends BaseActivity<StudentPassPresenter> implements StudentPassContract.View {
    @BindView(R.id.iv_account)
    ImageView ivAccount;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_stuno)
    TextView tvStuNo;
    @BindView(R.id.iv_live)
    ImageView ivLive;
    @BindView(R.id.tv_seat)
    TextView tvSeat;
    @BindView(R.id.tv_similar)
    TextView tvSimilar;
    @BindView(R.id.tv_allow)
    TextView tvAllow;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_entercommit)
    TextView tvEnterCommit;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.cl_outlaw)
    ConstraintLayout clOutlaw;
    @Override
    public StudentPassPresenter initPresenter() {
        return new StudentPassPresenter();
    }

    /**
     * Decoded from the byte-array extra stored under MMKVUtil.StudentLivePhoto.
     */
    private Bitmap liveBitmap;
    /**
     * Set only when getStuMarkBack gets a non-empty list, which means violations are waiting for a
     * verdict; in 1:1 mode updateStuBack clears it again.
     */
    private ArrayList<StudentMark>  outlawList;
    OutlawRecordSimpleAdapter adapter;
    /**
     * Remembers the last verdict so the retry dialogs upload the same pass or fail status again.
     */
    private boolean isAllow;
    @Override
    protected void initData() {
        liveBitmap=BitmapUtil.byteToBitmap(getIntent().getByteArrayExtra(MMKVUtil.StudentLivePhoto));
        // Runs 2000 ms and ticks every 1000 ms; the label uses integer seconds, so 1999 ms left
        // shows "1S". When it finishes, it leaves for the judging screen.
        countDownTimer=new CountDownTimer(countDownTime,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvAllow.setText("下一考生（"+millisUntilFinished/1000+"S）");
            }

            @Override
            public void onFinish() {
                jumpToJudge();
            }
        };
        // In 1:1 mode the violation check starts on entry; otherwise it waits for the allow tap.
        if (is1To1) {
            showLoadingDialog(this,getString(R.string.uploading));
            mPresenter.getStuMark();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        titleBarUtil.setTitleText(getResources().getString(R.string.face_detect)).setTitleBarBgRes(getColor(R.color.bar_blue)).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_passresult;
    }

    @Override
    protected void initBaseView() {
        if (is1To1) {
            // In 1:1 mode the registered photo is loaded from the stored image address.
            GlideUtil.show(this, (String) MMKVUtil.get(MMKVUtil.StudentImgAddress, ""), ivAccount, true);
        }else {
            String fileName = (String) MMKVUtil.get(MMKVUtil.FileName,"");
            String StuNo= (String) MMKVUtil.get(MMKVUtil.StuNo,"");
            // The stored student number must match at least one record in this file's data,
            // because only the first match's image path is used.
            List<StudentInfoDB> studentList = ObjectBoxManager.getInstance().queryBy(fileName, StudentInfoDB_.stuNo, StuNo);
            // Builds appDir/extract/<fileName>/studentImg/<imgPath>.
            File file = new File(GKApplication.getAppDir(), "extract" + File.separator + fileName + File.separator + "studentImg" + File.separator+studentList.get(0).imgPath);
            GlideUtil.show(mContext,file,ivAccount,true);
        }
        tvName.setText((String) MMKVUtil.get(MMKVUtil.StuName, ""));
        tvStuNo.setText((String) MMKVUtil.get(MMKVUtil.StuNo, ""));
        tvSeat.setText((String) MMKVUtil.get(MMKVUtil.Seat, ""));
        // The stored similarity is shown with a percent sign, so "92" is shown as "92%".
        tvSimilar.setText(MMKVUtil.get(MMKVUtil.Similar, "") + "%");
        ivLive.setImageBitmap(liveBitmap);
        // A horizontal strip whose data is replaced through setNewData once violations arrive.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        adapter=new OutlawRecordSimpleAdapter(R.layout.item_outlaw_record_simple,outlawList);
        recyclerView.setAdapter(adapter);
    }


    @OnClick({R.id.tv_allow,R.id.tv_refuse, R.id.tv_entercommit})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_allow:
                // Repeated fast taps are dropped, so a single verdict does not start two uploads.
                if (ButtonUtil.isFastClick(view)) return;
                // Stops the countdown so it can't jump away while a dialog or an upload is
                // pending.
                if (countDownTimer!=null) countDownTimer.cancel();
                // 是否为1:1通行模式
                if (is1To1) {
                    // Violations were found and no verdict has been sent yet, so the pass is
                    // uploaded now. Otherwise it was already uploaded, and this tap just skips the
                    // countdown.
                    if (outlawList!=null&&outlawList.size()>0) {
                        updateStu();
                    }else {
                        jumpToJudge();
                    }
                }else {
                    // Outside 1:1 mode, allowing a student with violations needs a confirmation
                    // and then checks sign-in; with no known violations it fetches them first.
                    if (outlawList!=null&&outlawList.size()>0) {
                        CommonDialogUtils.showTipDialogWithCancel(StudentPassResultActivity.this, getString(R.string.tips_allow_confirm), "", "", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                isAllow=true;
                                showLoadingDialog(mContext,getString(R.string.uploading));
                                mPresenter.getAnswerSign();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                    }else {
                        showLoadingDialog(mContext,getString(R.string.uploading));
                        mPresenter.getStuMark();
                    }
                }
                break;
            case R.id.tv_refuse:
                if (ButtonUtil.isFastClick(view)) return;
                if (countDownTimer!=null) countDownTimer.cancel();
                // Refusing always asks for confirmation, then uploads the fail status with isAllow
                // set to false.
                CommonDialogUtils.showTipDialogWithCancel(StudentPassResultActivity.this, getString(R.string.tips_refuse_confirm), "", "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        showLoadingDialog(mContext,getString(R.string.uploading));
                        isAllow=false;
                        mPresenter.uploadStuImg(MMKVUtil.StudentDetectFail);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                break;
            case R.id.tv_entercommit:
                if (ButtonUtil.isFastClick(view)) return;
                if (countDownTimer!=null) {
                    countDownTimer.cancel();
                }
                // Confirm opens the QR scanner and cancel opens seat selection; both paths first
                // stop the countdown.
                CommonDialogUtils.showTipDialogWithClose((Activity) mContext, getString(R.string.choose_commit_way), getString(R.string.scan_qrcode), getString(R.string.seat_choose), new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        Intent intent = new Intent(mContext, MyCaptureActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelBack() {
                        Intent intent = new Intent(mContext, StudentSeatActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void getStuMarkBack(ArrayList<StudentMark> list, int code, String message) {
        // Only code 1 with a non-empty list stops the flow: the violations panel and the refuse
        // button are shown and the loading dialog is closed, leaving the verdict to the operator.
        if(code==1) {
            if (list!=null&&list.size()>0) {
                hideLoadingDialog();
                clOutlaw.setVisibility(View.VISIBLE);
                outlawList=list;
                adapter.setNewData(outlawList);
                tvRefuse.setVisibility(View.VISIBLE);
                FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog,
                        (new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + tvStuNo.getText().toString()+"存在违规"));
            }else {
                if (is1To1) {
                    // Resets the label to the full countdown, 2000 / 1000 = "2S", before the pass
                    // upload starts.
                    tvAllow.setText("下一考生（" + countDownTime / 1000 + "S）");
                    updateStu();
                }else {
                    mPresenter.getAnswerSign();
                }
            }
        }else {
            // A failed lookup is handled like "no violations", so the student still goes through,
            // and the failure is logged with the server message.
            if (is1To1) {
                tvAllow.setText("下一考生（" + countDownTime / 1000 + "S）");
                updateStu();
            }else {
                mPresenter.getAnswerSign();
            }
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog,
                    (new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + tvStuNo.getText().toString()+"获取违规情况失败:"+message));
        }
    }

    @Override
    public void getAnswerSignBack(int code, String message) {
        // Code -1 with a message shows that message and then returns to judging without uploading;
        // with an empty message the pass is uploaded.
        if (code==-1) {
            hideLoadingDialog();
            if (!TextUtils.isEmpty(message)) {
                CommonDialogUtils.showTipDialogNoCancel(StudentPassResultActivity.this, message , "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        jumpToJudge();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
            }else {
                updateStu();
            }
        }else {
            hideLoadingDialog();
                // Any other code offers a retry of the sign-in check, and cancelling returns to
                // judging.
                CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, "获取考生签到情况失败：" + message, "重试", "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        showLoadingDialog(mContext,getString(R.string.uploading));
                        mPresenter.getAnswerSign();
                    }

                    @Override
                    public void onCancelBack() {
                        jumpToJudge();
                    }
                });
        }
    }

    @Override
    public void uploadStuImgBack(int code, String msg) {
        // Only HWImgFail is handled here; other codes cause no action in this method.
        if (code==MMKVUtil.HWImgFail) {
            hideLoadingDialog();
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, msg.equals("文件不一致") ? "文件不一致" : "照片提交失败", "重试", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    showLoadingDialog(mContext, getString(R.string.uploading));
                    // The retry picks its status from isAllow, so a refused student is never
                    // re-sent as passed.
                    mPresenter.uploadStuImg(isAllow? MMKVUtil.StudentDetectPass:MMKVUtil.StudentDetectFail);
                }

                @Override
                public void onCancelBack() {

                }

            });
        }
    }

    /**
     * Every call sends a pass, so isAllow is set to true before the upload for the retry paths.
     */
    private  void updateStu() {
        showLoadingDialog(mContext,getString(R.string.uploading));
        isAllow=true;
        mPresenter.uploadStuImg(MMKVUtil.StudentDetectPass);
    }
    @Override
    public void updateStuBack(int code, String msg, String objectKey) {
        hideLoadingDialog();
        // Codes 1 and 205 both count as success.
        if (code==1||code==205) {
            if (is1To1) {
                // The verdict is in, so the next-student button now only skips the countdown.
                outlawList = null;
                // In 1:1 mode the screen stays up for the two-second countdown and then moves on.
                countDownTimer.start();
            }else {
                jumpToJudge();
            }
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog,
                    (new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + (String) (MMKVUtil.get(MMKVUtil.StuNo, ""))+"更新答题卡成功"));
        }else {
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, msg, "重试", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    showLoadingDialog(mContext,getString(R.string.uploading));
                    // The retry reuses the objectKey from this callback and the verdict stored in
                    // isAllow.
                    mPresenter.updateStu(isAllow? MMKVUtil.StudentDetectPass:MMKVUtil.StudentDetectFail,objectKey);
                }

                @Override
                public void onCancelBack() {

                }

            });
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog,
                    (new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + (String) (MMKVUtil.get(MMKVUtil.StuNo, ""))+"更新答题卡失败:"+msg));
        }
    }
    CountDownTimer countDownTimer;
    /**
     * Total countdown in milliseconds; together with the 1000 ms interval it gives two ticks.
     */
    private static long countDownTime = 1000*2;
    private static long countDownInterval = 1000;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling jumpToJudge after the activity is gone.
        if (countDownTimer!=null)  countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Leaving only happens after confirming, which goes back to judging without submitting.
        CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, "该考生验证记录还没提交，是否要返回重新对考生进行身份验证", "重新验证", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
               jumpToJudge();
            }

            @Override
            public void onCancelBack() {

            }
        });
        // The log entry is written on every back press, even if the dialog is then cancelled.
        FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog,
                (new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + (String) (MMKVUtil.get(MMKVUtil.StuNo, ""))+"提交过程返回"));
    }
}
