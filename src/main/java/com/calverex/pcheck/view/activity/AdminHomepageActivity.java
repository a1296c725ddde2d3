/*
 * Lets an administrator pick an exam plan and an exam date with a time slot, stores them in MMKV,
 * and then opens the check screen or, for role 4, the teacher screen. The presenter fetches plans,
 * dates and time slots and answers through the ExamInfoContract callbacks. The isClick flags tell
 * a callback whether the user asked for the data, which opens a picker, or whether it came from
 * automatic loading, which instead auto-selects a lone plan or a current slot for today. Choosing
 * a plan clears the stored date and rooms, choosing a date and time clears the rooms, and changing
 * the stay mode clears both.
 */
package com.calverex.pcheck.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.TimeUnitRes;
import com.calverex.pcheck.presenter.ExamInfoPresenter;
import com.calverex.pcheck.presenter.contract.ExamInfoContract;
import com.calverex.pcheck.util.DateTimeUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowExamDate;
import com.calverex.pcheck.widget.PopupWindowList;
import com.calverex.util.ButtonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdminHomepageActivity extends BaseActivity<ExamInfoPresenter> implements ExamInfoContract.View {

    @BindView(R.id.tv_exam_name)
    TextView tvExamName;
    @BindView(R.id.et_choose_exam_plan)
    EditText etChooseExamPlan;
    @BindView(R.id.et_choose_exam_date)
    EditText etChooseExamDate;
    @BindView(R.id.tv_enterauth)
    TextView tvEnterAuth;
    @BindView(R.id.sw_stay)
    Switch swStay;

    /**
     * Today's date in year年month月day日 form; it is compared as a string with the date list and
     * joined with a slot text before being checked by DateTimeUtil.getMinuteInterval.
     */
    private String curDate;
    /**
     * Id of the slot tapped last in the date picker; it is stored to MMKV only when the picker's
     * save fires.
     */
    private String selectTimeId;
    /**
     * The date of the last time-slot request, which an empty reply's retry asks for again.
     */
    private String timeUnitDate;
    /**
     * Each flag is set just before a user-triggered request and cleared by the matching callback,
     * so a reply without the flag counts as automatic loading.
     */
    private boolean isClickExamTime, isClickExamDate, isClickExamPlan;
    PopupWindowList popupWindowExamPlan;
    PopupWindowExamDate popupWindowExamDate;
    /**
     * Picker positions index into these lists, so they must stay in the same order as the name
     * lists the popups show.
     */
    ArrayList<ExamPlanRes> mExamPlanResList;
    ArrayList<TimeUnitRes> mTimeUnitResList;

    @Override
    protected int loadContentXml() {
        return R.layout.activity_admin_homepage;
    }

    @Override
    public ExamInfoPresenter initPresenter() {
        return new ExamInfoPresenter();
    }

    @Override
    protected void initData() {
        mPresenter.getExamPlan(false);
        curDate = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        popupWindowExamPlan = new PopupWindowList(AdminHomepageActivity.this, new PopupWindowList.popupWindowListener() {
            @Override
            public void onConfirm(int position, String strExamplan) {
                setExamPlan(position, strExamplan);
            }
        });

        popupWindowExamDate = new PopupWindowExamDate(AdminHomepageActivity.this, new PopupWindowExamDate.popupWindowListener() {
            @Override
            public void onSelectDate(int position, String strDate) {
                // The flag makes getTimeUnitBack pass the slots to this open picker instead of
                // auto-picking one.
                isClickExamTime = true;
                timeUnitDate = strDate;
                mPresenter.getTimeUnit(strDate, true);
            }

            @Override
            public void onSelectTime(int position, String strTime) {
                // position indexes the slot list from the latest getTimeUnitBack.
                selectTimeId = mTimeUnitResList.get(position).getId();
            }

            @Override
            public void onSave(String strDate, String strTime) {
                // The id from the last onSelectTime is stored first, then the date and time text
                // is written and the rooms are cleared.
                MMKVUtil.put(MMKVUtil.TimeUnitID, selectTimeId);
                setExamDateTime(strDate, strTime);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }


    @Override
    protected void initBaseView() {
        // The role is read as a string, and only the value "4" shows the authorisation entry.
        if ("4".equals((String) MMKVUtil.get(MMKVUtil.ROLE, ""))) {
            tvEnterAuth.setVisibility(View.VISIBLE);
        }

        String ExamPointName = (String) MMKVUtil.get(MMKVUtil.ExamPointName, "");
        tvExamName.setText(ExamPointName);

        String strKSJHMC = (String) MMKVUtil.get(MMKVUtil.KSJHMC, "");
        etChooseExamPlan.setText(TextUtils.isEmpty(strKSJHMC) ? "" : strKSJHMC);
        String strExamTime = (String) MMKVUtil.get(MMKVUtil.ExamTime, "");
        etChooseExamDate.setText(TextUtils.isEmpty(strExamTime) ? "" : strExamTime);

        // The stay mode is stored as "1" or "0" and defaults to off.
        String StayExam = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
        swStay.setChecked("1".equals(StayExam));
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first; only the confirm button finishes the screen, and
        // cancel leaves it open.
        CommonDialogUtils.showTipDialogWithCancel(AdminHomepageActivity.this, getString(R.string.tips_exit_homepage), "", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                finish();
            }

            @Override
            public void onCancelBack() {
            }
        });
    }


    /**
     * 设置考试时间
     */
    private void setExamDateTime(String strDate, String strTime) {
        // Date and time are joined by one space, and that same field text is what gets stored
        // under ExamTime.
        etChooseExamDate.setText(strDate + " " + strTime);
        MMKVUtil.put(MMKVUtil.ExamTime, etChooseExamDate.getText().toString());
        // A new time makes any rooms chosen for the old time stale.
        clearExamRoom();
    }

    /**
     * 设置选中的考试计划
     */
    private void setExamPlan(int position, String strExamplan) {
        etChooseExamPlan.setText(strExamplan);
        // Id, number and name all come from the same list entry, so position must match the order
        // shown in the plan picker.
        MMKVUtil.put(MMKVUtil.KDKSJHID, mExamPlanResList.get(position).getKdksjhId());
        MMKVUtil.put(MMKVUtil.KSJHBH, mExamPlanResList.get(position).getKsjhbh());
        MMKVUtil.put(MMKVUtil.KSJHMC, mExamPlanResList.get(position).getKsjhmc());
        // The previous date and rooms belonged to the old plan, so both are dropped.
        clearExamDate();
        clearExamRoom();
    }

    /**
     * 清空已选择的日期
     */
    private void clearExamDate() {
        etChooseExamDate.setText("");
        MMKVUtil.put(MMKVUtil.ExamTime, "");
    }

    /**
     * 清空选择考场
     */
    private void clearExamRoom() {
        // The room list, its ids and its JSON form are emptied together so the three keys never
        // disagree.
        MMKVUtil.put(MMKVUtil.ChoseExamRoomList,"");
        MMKVUtil.put(MMKVUtil.ChoseExamRoomIdList,"");
        MMKVUtil.put(MMKVUtil.ChooseExamRoomListJson,"");
    }

    /**
     * Returns true when no plan text is set, and shows the tip dialog only when showDialog is
     * true.
     */
    private boolean isEmptyExamPlan(boolean showDialog) {
        if (TextUtils.isEmpty(etChooseExamPlan.getText().toString())) {
            if (showDialog) {
                CommonDialogUtils.showTipDialogNoCancel(AdminHomepageActivity.this, getString(R.string.please_choose_examplan), "", null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same check for the date field, with its own tip text.
     */
    private boolean isEmptyExamDate(boolean showDialog) {
        if (TextUtils.isEmpty(etChooseExamDate.getText().toString())) {
            if (showDialog) {
                CommonDialogUtils.showTipDialogNoCancel(AdminHomepageActivity.this, getString(R.string.please_choose_examdate), "", null);
            }
            return true;
        } else {
            return false;
        }
    }

    @OnCheckedChanged({R.id.sw_stay})
    protected void onCheckChange(CompoundButton view, boolean checked) {
        switch (view.getId()) {
            case R.id.sw_stay:
                // initBaseView's restore of the stored mode also lands here and keeps date and rooms.
                if ((checked ? "1" : "0").equals(MMKVUtil.get(MMKVUtil.StayExam, "0"))) break;
                // Only a real change of mode reaches here: date and rooms are dropped, then the
                // new mode is stored.
                clearExamDate();
                clearExamRoom();
                MMKVUtil.put(MMKVUtil.StayExam, checked ? "1" : "0");
                break;
        }
    }

    @OnClick({R.id.tv_entercheck, R.id.tv_enterauth, R.id.cl_exam_date, R.id.cl_examplan, R.id.et_choose_exam_date, R.id.et_choose_exam_plan})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_entercheck:
                // Taps that ButtonUtil.isFastClick reports as fast are ignored.
                if (!ButtonUtil.isFastClick(view)) {
                    if (isEmptyExamPlan(true)) {
                        return;
                    }
                    if (isEmptyExamDate(true)) {
                        return;
                    }
                    Intent mIntentAdminCheck = new Intent(AdminHomepageActivity.this, AdminCheckActivity.class);
                    // Plan name and date text are written again from the fields just before
                    // leaving, so the next screen reads exactly what is shown.
                    MMKVUtil.put(MMKVUtil.KSJHMC, etChooseExamPlan.getText().toString());
                    MMKVUtil.put(MMKVUtil.ExamTime, etChooseExamDate.getText().toString());
                    startActivity(mIntentAdminCheck);
                }
                break;
            case R.id.tv_enterauth:
                if (!ButtonUtil.isFastClick(view)) {
                    Intent intent = new Intent(this, TeacherHomepageActivity.class);
                    // Unlike the check entry, no plan or date is required here, and empty fields
                    // are stored as empty strings.
                    MMKVUtil.put(MMKVUtil.KSJHMC, etChooseExamPlan.getText().toString());
                    MMKVUtil.put(MMKVUtil.ExamTime, etChooseExamDate.getText().toString());
                    startActivity(intent);
                }
                break;

            case R.id.cl_examplan:
            case R.id.et_choose_exam_plan:
                if (!ButtonUtil.isFastClick(view)) {
                    isClickExamPlan = true;
                    // The flag makes getExamPlanNameBack open the plan picker for this reply.
                    mPresenter.getExamPlan(true);
                }
                break;
            case R.id.cl_exam_date:
            case R.id.et_choose_exam_date:
                if (!ButtonUtil.isFastClick(view)) {
                    // A date can only be chosen once a plan is set, since dates are fetched for
                    // the chosen plan.
                    if (isEmptyExamPlan(true)) {
                        return;
                    }
                    isClickExamDate = true;
                    mPresenter.getExamDate(true);
                }
                break;
        }
    }


    @Override
    public void getExamPlanNameBack(ArrayList<String> planNameList, ArrayList<ExamPlanRes> resList) {
        // The list is kept before the empty check, so setExamPlan and the picker index into the
        // latest reply.
        mExamPlanResList = resList;
        // A null result list or an empty name list offers a retry dialog whose confirm button asks
        // for plans again.
        if (resList == null || planNameList.size() <= 0) {
            CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_no_examplan), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getExamPlan(true);
                }

                @Override
                public void onCancelBack() {
                }
            });
        } else {

            if (planNameList.size() == 1) {//如果只有一个计划, 直接默认选择
                // With exactly one plan, it is chosen at once, which also clears any stored date
                // and rooms.
                setExamPlan(0, planNameList.get(0));
            }

            if (isClickExamPlan) {
                isClickExamPlan = false;
                if (!popupWindowExamPlan.isShowing()) {//如果已经显示了, 就不要在弹出了
                    popupWindowExamPlan.notifyData(planNameList);
                    //将选择框弹出到指定view的位置
                    popupWindowExamPlan.showAtLocation((View) findViewById(R.id.cl_info), Gravity.BOTTOM, 0, 0);
                }
            }
        }
    }

    @Override
    public void getExamDateBack(ArrayList<String> examDateList) {
        // No dates offers a retry that asks for dates again.
        if (examDateList == null || examDateList.size() <= 0) {
            CommonDialogUtils.showTipDialogWithCancel(AdminHomepageActivity.this, getString(R.string.tips_no_examdate), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getExamDate(true);
                }

                @Override
                public void onCancelBack() {
                }
            });
        } else {
            if (isClickExamDate) {
                isClickExamDate = false;
                if (!popupWindowExamDate.isShowing()) {//如果已经显示了, 就不要在弹出了
                    popupWindowExamDate.notifyDate(examDateList);
                    //将选择框弹出到指定view的位置
                    popupWindowExamDate.showAtLocation((View) findViewById(R.id.cl_info), Gravity.BOTTOM, 0, 0);
                }
            } else {
                if (examDateList.contains(curDate)) {//如果当前日期有考试，就自动获取时间段
                    // Stored so that a retry after an empty slot reply asks for today again.
                    timeUnitDate = curDate;
                    mPresenter.getTimeUnit(curDate, false);
                }
            }
        }
    }

    @Override
    public void getTimeUnitBack(ArrayList<String> timeList, ArrayList<TimeUnitRes> resList) {
        mTimeUnitResList = resList;
        // An empty reply offers a retry for the date this reply was for.
        if (timeList == null || timeList.size() <= 0) {
            // Copied into a final local so the retry asks for the date of this reply even if
            // timeUnitDate changes before the button is pressed.
            final String strChoiceDate = timeUnitDate;
            CommonDialogUtils.showTipDialogWithCancel(AdminHomepageActivity.this, getString(R.string.tips_no_timeunit), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getTimeUnit(strChoiceDate, true);
                }

                @Override
                public void onCancelBack() {
                }
            });
        } else {

            // A user pick feeds the slots into the date picker; if the picker has closed
            // meanwhile, this reply is dropped.
            if (isClickExamTime) {
                isClickExamTime = false;
                if (popupWindowExamDate.isShowing()) {
                    popupWindowExamDate.notifyTime(timeList);
                }
            } else {
                // Otherwise the first slot in list order for which getMinuteInterval returns true
                // wins; index x also picks its id from mTimeUnitResList, so both lists must share
                // one order.
                for (int x = 0; x < timeList.size(); x++) {
                    String examTime = curDate + " " + timeList.get(x);
                    if (DateTimeUtil.getMinuteInterval(examTime)) {
                        setExamDateTime(curDate, timeList.get(x));
                        MMKVUtil.put(MMKVUtil.TimeUnitID, mTimeUnitResList.get(x).getId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Left empty like the two callbacks below, since this screen's code asks for no rooms, server
     * time or student data.
     */
    @Override
    public void getExamRoomsBack(ExamRooms examRooms) {

    }

    @Override
    public void getServerTimeBack(boolean isSuccess) {

    }

    @Override
    public void getOutlawStuInfoBack(StudentInfoRes.Data data) {

    }
}
