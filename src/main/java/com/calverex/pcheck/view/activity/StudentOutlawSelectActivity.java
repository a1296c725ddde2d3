/*
 * Lets the user enter a student number for the stored exam session and look up that student's
 * information. initBaseView fills the plan, exam time and room fields from values kept in MMKV.
 * The query button sends the number to ExamInfoPresenter, and getOutlawStuInfoBack opens
 * StudentInfoActivity with the returned data. The other ExamInfoContract callbacks have empty
 * bodies, so results of those requests change nothing on this screen.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.TimeUnitRes;
import com.calverex.pcheck.presenter.ExamInfoPresenter;
import com.calverex.pcheck.presenter.contract.ExamInfoContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.ButtonUtil;

import java.util.ArrayList;

/**
 * 学生 违规考务 考号校验页面
 */
public class StudentOutlawSelectActivity extends BaseActivity<ExamInfoPresenter> implements ExamInfoContract.View {
    @BindView(R.id.et_choose_exam_plan)
    EditText etChooseExamPlan;
    @BindView(R.id.et_choose_exam_date)
    EditText etChooseExamDate;
    @BindView(R.id.et_chosen_exam_room)
    EditText etChosenExamRoom;
    @BindView(R.id.et_stuno)
    EditText etStuNo;

    @Override
    public ExamInfoPresenter initPresenter() {
        return new ExamInfoPresenter();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        titleBarUtil
                .setTitleText(getResources().getString(R.string.outlaw_check))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        // Stored values are read with an empty-string default and cast to String, so each of these
        // keys must hold a string.
        String strPlan = (String) MMKVUtil.get(MMKVUtil.KSJHMC, "");
        //  构建计划名称
        etChooseExamPlan.setText(TextUtils.isEmpty(strPlan) ? "" : strPlan);
        //  构建考试时间
        String strExamTime = (String) MMKVUtil.get(MMKVUtil.ExamTime, "");
        // The checks show an empty field when the stored value is null or empty.
        etChooseExamDate.setText(TextUtils.isEmpty(strExamTime) ? "" : strExamTime);
        //  构建考场号
        String strRoom = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
        etChosenExamRoom.setText(TextUtils.isEmpty(strRoom) ? "" : strRoom);
    }

    @OnClick({R.id.tv_query})
    protected void onClick(View view) {
        if (view.getId() == R.id.tv_query) {
            // When ButtonUtil reports a fast repeat click, the tap is dropped and no request is
            // sent.
            if (ButtonUtil.isFastClick(view))
                return;
            String stuNo = etStuNo.getText().toString();
            // An empty number stops here with a tip dialog; otherwise the text is sent exactly as
            // typed, with no trimming, so surrounding spaces reach the presenter.
            if (TextUtils.isEmpty(stuNo)) {
                CommonDialogUtils.showTipDialogNoCancel(((Activity) mContext), getString(R.string.please_input_stuno), "", null);
                return;
            }
            mPresenter.getOutlawStuInfo(stuNo);
        }
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_student_outlaw_select;
    }

    @Override
    public void getExamPlanNameBack(ArrayList<String> examPlanNames, ArrayList<ExamPlanRes> examPlanList) {

    }

    @Override
    public void getExamDateBack(ArrayList<String> examTimes) {

    }

    @Override
    public void getTimeUnitBack(ArrayList<String> timeList, ArrayList<TimeUnitRes> resList) {

    }

    @Override
    public void getExamRoomsBack(ExamRooms examRooms) {

    }

    @Override
    public void getServerTimeBack(boolean inTime) {

    }

    @Override
    public void getOutlawStuInfoBack(StudentInfoRes.Data data) {
        // A null result opens nothing; otherwise the data goes under MMKVUtil.StuInfo and the
        // value 1 under StuInfoFrom, the same pair StudentOutlawSelectActivity1 sends.
        if (data != null) {
            Intent intent = new Intent(mContext, StudentInfoActivity.class);
            intent.putExtra(MMKVUtil.StuInfo, data);
            intent.putExtra(MMKVUtil.StuInfoFrom, 1);
            startActivity(intent);
        }
    }
}
