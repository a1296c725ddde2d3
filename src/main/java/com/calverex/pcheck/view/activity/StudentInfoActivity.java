/*
 * Shows a student's exam-entry details from a StudentInfoRes.Data passed as a serializable extra,
 * and decides what the single bottom button does. The StuInfoFrom extra picks the mode. Zero, or
 * no extra, means the QR path: the button starts face detection only when the student may still
 * sign in and the room is one of the stored chosen rooms. Any other value opens
 * StudentOutlawActivity instead. Along the way it stores student and exam fields in MMKVUtil, and
 * StudentFailActivity later reads name, number, seat and photo address back from there.
 */
package com.calverex.pcheck.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.StudentInfoPresenter;
import com.calverex.pcheck.presenter.contract.StudentInfoContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.ButtonUtil;
import com.calverex.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class StudentInfoActivity extends BaseActivity<StudentInfoPresenter> implements StudentInfoContract.View {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_exam_name)
    TextView tvExamName;
    @BindView(R.id.tv_exam_time)
    TextView tvExamTime;
    @BindView(R.id.tv_exam_place)
    TextView tvExamPlace;
    @BindView(R.id.tv_exam_placeno)
    TextView tvExamPlaceNo;
    @BindView(R.id.tv_seat)
    TextView tvSeat;
    @BindView(R.id.tv_exam_placeaddress)
    TextView tvExamPlaceAddress;
    @BindView(R.id.tv_depart)
    TextView tvDepart;
    @BindView(R.id.tv_examno)
    TextView tvExamNo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_id)
    TextView tvID;
    @BindView(R.id.tv_start_recg)
    TextView tvStartRecg;

    /**
     * isFromQRCode is fixed in initData. canSignIn starts true and is only ever cleared. isMatch
     * starts false and is set only on the QR path.
     */
    boolean isFromQRCode;
    StudentInfoRes.Data data;
    boolean canSignIn = true;
    String imgPath;
    boolean isMatch;//是否匹配成功

    @Override
    public StudentInfoPresenter initPresenter() {
        return new StudentInfoPresenter();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // The default of 0 means a missing extra is treated as the QR path.
        int from = intent.getIntExtra(MMKVUtil.StuInfoFrom,0);
        if (from == 0){
            isFromQRCode = true;
        }else {
            isFromQRCode = false;
        }

        // initBaseView calls data.getStudent() directly, so this extra has to be present.
        data = (StudentInfoRes.Data) intent.getSerializableExtra(MMKVUtil.StuInfo);
    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil util = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        util.setTitleText(isFromQRCode?getResources().getString(R.string.stu_id_info):getString(R.string.outlaw_check))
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
        tvStartRecg.setText(isFromQRCode?"开始人脸识别":getString(R.string.outlaw_check));
        StudentInfoRes.Student student = data.getStudent();
        if (student!=null){
            tvExamNo.setText(student.getStuNo());
            tvName.setText(student.getStuName());
            // Gender code "1" picks the first label; any other value, null included, picks the
            // second.
            tvSex.setText("1".equals(student.getGenderCode())?"男":"女");
            tvID.setText(student.getIdCard());

            imgPath = student.getImgPath();

            MMKVUtil.put(MMKVUtil.StuID,student.getId());//学生ID
            MMKVUtil.put(MMKVUtil.StuNo,student.getStuNo());//学生编号
            MMKVUtil.put(MMKVUtil.StuName,student.getStuName());//学生姓名
            // The photo address is the stored IP (or DefaultIP) joined to imgPath with "/". For
            // example, "X" and "p/1.jpg" give "X/p/1.jpg", and a null imgPath yields "X/null" by
            // string concatenation.
            MMKVUtil.put(MMKVUtil.StudentImgAddress,MMKVUtil.get(MMKVUtil.IP,MMKVUtil.DefaultIP)+"/"+imgPath);//学生照片地址
        }

        StudentInfoRes.ExamAnswer examAnswer = data.getExamAnswer();
        if (examAnswer!=null){
            tvTitle.setText(examAnswer.getPlaceExaminationPlanName());
            tvExamName.setText(examAnswer.getExaminationCourseName());
            tvExamTime.setText(examAnswer.getSessionStart());
            tvExamPlace.setText(examAnswer.getExamSiteName());
            tvExamPlaceNo.setText(examAnswer.getRoomName());
            tvSeat.setText(examAnswer.getSeat());
            tvExamPlaceAddress.setText(examAnswer.getExamSiteAddres());
            tvDepart.setText(examAnswer.getExamSiteName());

            MMKVUtil.put(MMKVUtil.ExamAnswerID,examAnswer.getId());//考生答题卡信息
            MMKVUtil.put(MMKVUtil.TimeUnitID,examAnswer.getTimeUnitId());
            MMKVUtil.put(MMKVUtil.Seat,examAnswer.getSeat()); //考生座位号
            MMKVUtil.put(MMKVUtil.ExamSiteAddress,examAnswer.getExamSiteAddres());//考点地址

            // Only the QR path checks status. An appear value of 1 sets a message first, and a
            // sign value of 1 or 2 then overwrites it. Other sign values leave canSignIn as it
            // was.
            if (isFromQRCode){
                String msg = "";
                if (examAnswer.getAppear() == 1){
                    canSignIn = false;
                    msg = "该考生该场次已提交入场审批！";
                }
                switch (examAnswer.getSign()){
                    case 1://已签到
                        canSignIn = false;
                        msg = "该考生该场次已成功签到！";
                        break;
                    case 2://已拒绝入场
                        canSignIn = false;
                        msg = "该考生该场次已拒绝入场！";
                        break;
                }

                // The stored room ids are comma-separated; only a whole id counts as a match.
                isMatch = Arrays.asList(((String)MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList,"")).split(",")).contains(examAnswer.getRoomId());
                // A room mismatch replaces any status message, so the dialog shows the mismatch
                // when both conditions apply.
                if (!isMatch){//不是该老师监考的该场次
                    msg = getString(R.string.tips_stu_not_match);
                }

                // Either failure relabels the button as a way back, and onClick then only
                // finishes. The dialog has no listener.
                if (!canSignIn||!isMatch){
                    tvStartRecg.setText(getString(R.string.back_teacher_homepage));//不能签到

                    CommonDialogUtils.showTipDialogNoCancel(this,msg,"",null);
                }
            }
        }else {
            // With no exam answer, isMatch stays false, so on the QR path the button only finishes
            // the screen.
            CommonDialogUtils.showTipDialogNoCancel(this,"答题卡信息有误，请联系相关人员","",null);
        }
    }

    @OnClick({R.id.tv_start_recg})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_recg:
                if (!ButtonUtil.isFastClick(view)) {
                    if (isFromQRCode){
                        if (canSignIn&&isMatch){
                            // TextUtils.isEmpty treats null and "" alike, so either one blocks
                            // face detection. The is1To1 flag is saved true before launching, and
                            // StudentFailActivity later reads it to choose its layout.
                            if (!TextUtils.isEmpty(imgPath)){
                                MMKVUtil.put(MMKVUtil.is1To1,true);
                                startActivity(new Intent(this, StudentFaceDetectActivity.class));
                                finish();
                                FileUtil.write(GKApplication.getAppDir(),MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "扫码成功，考生号:"+tvExamNo.getText().toString());
                            }else {
                                CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.no_student_img_address), "", new CenterTipDialog.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {
                                        finish();
                                    }
                                    @Override
                                    public void onCancelBack() {
                                    }
                                });
                            }
                        }else {
                            finish();
                        }
                    }else{
                        // This path does not finish, so pressing back on the opened screen returns
                        // here.
                        startActivity(new Intent(mContext,StudentOutlawActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_info;
    }
}
