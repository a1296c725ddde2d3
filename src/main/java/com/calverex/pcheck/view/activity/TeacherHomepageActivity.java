/*
 * Teacher home screen where the user picks an exam plan, then an exam date and time slot, then
 * exam rooms, storing each choice through MMKVUtil, and then starts either QR-code scanning or 1:N
 * face recognition. Taps and automatic steps ask ExamInfoPresenter for data, and the replies come
 * back through the ExamInfoContract.View callbacks, which either fill a popup (when a click flag
 * is set) or pick a value on their own. Choices cascade: a new plan clears the date and rooms, and
 * a new date/time clears the rooms and asks for a bound room. Both recognition buttons end in
 * getServerTimeBack, which also needs GPS switched on and a location fix from the application's
 * AMap client, started in initData.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.LocationBean;
import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.TimeUnitRes;
import com.calverex.pcheck.presenter.ExamInfoPresenter;
import com.calverex.pcheck.presenter.contract.ExamInfoContract;
import com.calverex.pcheck.util.DateTimeUtil;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowExamDate;
import com.calverex.pcheck.widget.PopupWindowList;
import com.calverex.pcheck.widget.PopupWindowMore;
import com.calverex.util.ButtonUtil;
import com.calverex.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 老师首页
 */
public class TeacherHomepageActivity extends BaseActivity<ExamInfoPresenter> implements ExamInfoContract.View {
    @BindView(R.id.cl_info)
    ConstraintLayout clInfo;
    @BindView(R.id.tv_exam_name)
    TextView tvExamName;
    @BindView(R.id.et_choose_exam_plan)
    EditText etChooseExamPlan;
    @BindView(R.id.et_choose_exam_date)
    EditText etChooseExamDate;
    @BindView(R.id.et_chosen_exam_room)
    EditText etChosenExamRoom;
    @BindView(R.id.tv_qrcode_recg)
    TextView tvQrCodeRecg;
    @BindView(R.id.tv_start_recg)
    TextView tvStartRecg;
    @BindView(R.id.sw_stay)
    Switch swStay;
    private String curDate;
    /**
     * Each flag is set just before a user-started request and cleared by its reply, so that reply
     * opens or refreshes a popup instead of choosing a value automatically.
     */
    private boolean isClickExamPlan, isClickExamDate, isClickExamTime;
    PopupWindowList popupWindowExamPlan;
    PopupWindowExamDate popupWindowExamDate;
    PopupWindowMore popupWindowMore;
    /**
     * Index-aligned with the time labels, so both the popup's timeIndex and the loop index in
     * getTimeUnitBack pick the matching id here.
     */
    private ArrayList<TimeUnitRes> mTimeUnitResList;
    /**
     * Index-aligned with planNameList from the same reply; setExamPlan reads the entry at the
     * chosen index.
     */
    private ArrayList<ExamPlanRes> mExamPlanResList;
    /**
     * Holds the id of the last time picked in the date popup until onSave stores it as TimeUnitID.
     */
    private String selectTimeId;
    /**
     * The date of the last time-unit request, which an empty reply's retry asks for again.
     */
    private String timeUnitDate;
    /**
     * Request code for ChooseExamRoomActivity, used for both ways of opening it and checked in
     * onActivityResult.
     */
    private int REQUEST_ROOM = 1;
    /**
     * Null until a successful fix; getServerTimeBack uses this to decide between asking for a
     * retry and starting detection.
     */
    private LocationBean locationBean;
    private Handler mHandler;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationListener aMapLocationListener;
    /**
     * Five-second timeout posted by the relocation retry: if no fix cancels it first, it stops
     * positioning, drops the listener and tells the user no location was found.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialog();
            aMapLocationClient.stopLocation();
            aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
            mHandler.removeCallbacks(locationRunnable);
            CommonDialogUtils.showTipDialogNoCancel((FragmentActivity) mContext, getString(R.string.tips_nolocation), "", null);
        }
    };
    /**
     * Set when the system location settings screen is opened from getServerTimeBack, and reset in
     * onResume on return.
     */
    private boolean isUnderAppSettingActivity = false;

    @Override
    public ExamInfoPresenter initPresenter() {
        return new ExamInfoPresenter();
    }

    @Override
    protected void initData() {
        // Called without the click flag, so the reply only picks a plan automatically when exactly
        // one exists and opens no popup.
        mPresenter.getExamPlan(false);
        // curDate is compared as text with the exam date list and joined with a time label for
        // DateTimeUtil, so it has to use the same year年month月day日 form as those strings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        curDate = dateFormat.format(new Date());
        popupWindowExamPlan = new PopupWindowList(this, new PopupWindowList.popupWindowListener() {
            @Override
            public void onConfirm(int index, String ksjhmc) {
                setExamPlan(index, ksjhmc);
            }
        });
        popupWindowExamDate = new PopupWindowExamDate(this, new PopupWindowExamDate.popupWindowListener() {
            @Override
            public void onSelectDate(int dateIndex, String date) {
                // Set before the request so getTimeUnitBack sends the reply to the open popup's
                // time list.
                isClickExamTime = true;
                // Kept so an empty reply's retry asks for this same date.
                timeUnitDate = date;
                mPresenter.getTimeUnit(date, true);
            }

            @Override
            public void onSelectTime(int timeIndex, String time) {
                selectTimeId = mTimeUnitResList.get(timeIndex).getId();
            }

            @Override
            public void onSave(String date, String time) {
                // Stores the id picked in onSelectTime before the date and time are applied.
                MMKVUtil.put(MMKVUtil.TimeUnitID, selectTimeId);
                setExamDateTime(date, time);
            }
        });
        popupWindowMore = new PopupWindowMore(mContext, new PopupWindowMore.popupWindowListener() {
            @Override
            public void onCloudLogin() {
                Intent intent = new Intent(mContext, MyCaptureActivity.class);
                intent.putExtra(MMKVUtil.IsCloudLogin, true);
                startActivity(intent);
            }

            @Override
            public void onOutlaw() {
                // Plan, date and room are checked in that order, and the first one missing shows
                // its own tip.
                if (isEmptyExamPlan(true)) return;
                if (isEmptyExamDate(true)) return;
                if (isEmptyExamRoom(true)) return;

                String idList = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, "");
                // A comma in the stored id list means more than one room was chosen; this entry
                // needs exactly one, so the user is sent to the room picker instead.
                if (idList.contains(",")) {
                    CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, getString(R.string.please_choose_examroom_one), "", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            Intent intent = new Intent(mContext, ChooseExamRoomActivity.class);
                            startActivityForResult(intent, REQUEST_ROOM);
                        }

                        @Override
                        public void onCancelBack() {
                        }
                    });
                } else
                    startActivity(new Intent(mContext, StudentOutlawSelectActivity1.class));
            }

            @Override
            public void onClearData() {
                // Data is cleared by the presenter only after the user confirms.
                CommonDialogUtils.showTipDialogWithCancel((FragmentActivity) mContext, getString(R.string.tips_clear_data), "", "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        mPresenter.clearData();
                    }

                    @Override
                    public void onCancelBack() {
                    }
                });

            }
        });

        //初始化定位
        mHandler = new Handler(getMainLooper());
        // The client belongs to the application, so this screen only adds and removes its own
        // listener.
        aMapLocationClient = GKApplication.getInstance().getLocationClient();
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A failed positioning (nonzero error code) is not a location: locationBean stays
                // null and a pending retry timeout still runs.
                if (aMapLocation.getErrorCode() != 0) return;
                hideLoadingDialog();
                // A fix is stored as the location, and after this locationBean is no longer null,
                // so getServerTimeBack goes straight to startDetect.
                locationBean = new LocationBean(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress());
                aMapLocationClient.stopLocation();
                aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
                mHandler.removeCallbacks(locationRunnable);
            }
        };
        // Starts the first positioning as the screen loads; no timeout is posted for it, so a
        // failure here just leaves locationBean null until a later retry.
        aMapLocationClient.startLocation();
        aMapLocationClient.setLocationListener(aMapLocationListener);
    }

    @Override
    protected void initTitleBar() {
        // The back arrow goes through the confirmation in onBackPressed, and the more button opens
        // the menu popup at the bottom unless it is already open.
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .setMoreOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!popupWindowMore.isShowing())
                            popupWindowMore.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    }
                });
    }

    @Override
    protected void initBaseView() {
        // Selections stored by earlier runs are shown again, so the user can continue without
        // choosing everything again.
        tvExamName.setText((String) MMKVUtil.get(MMKVUtil.ExamPointName, ""));

        String ksJHMC = (String) MMKVUtil.get(MMKVUtil.KSJHMC, "");
        etChooseExamPlan.setText(TextUtils.isEmpty(ksJHMC) ? "" : ksJHMC);

        String examTime = (String) MMKVUtil.get(MMKVUtil.ExamTime, "");
        etChooseExamDate.setText(TextUtils.isEmpty(examTime) ? "" : examTime);

        String examRoom = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
        etChosenExamRoom.setText(TextUtils.isEmpty(examRoom) ? "" : examRoom);

        String stay = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
        // Only the stored value "1" checks the switch; any other value, including the default "0",
        // leaves it off.
        swStay.setChecked("1".equals(stay));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isUnderAppSettingActivity)
            isUnderAppSettingActivity = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is the application's, so it is stopped and this screen's listener
        // and timeout are released with the screen.
        aMapLocationClient.stopLocation();
        aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
        mHandler.removeCallbacks(locationRunnable);
    }

    @Override
    public void onBackPressed() {
        String role = (String) MMKVUtil.get(MMKVUtil.ROLE, "");
        // Roles "3" and "4" get the back-to-home text; every other role, including an empty one,
        // gets the exit text.
        String text = "4".equals(role) || "3".equals(role) ? getString(R.string.tips_back_homepage) : getString(R.string.tips_exit_homepage);
        CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, text, "", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                finish();
            }

            @Override
            public void onCancelBack() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with a non-null intent is used, and the room names shown are read
        // from the stored ChoseExamRoomList value, not from the intent's extras.
        if (requestCode == REQUEST_ROOM) {
            if (resultCode == RESULT_OK) {
                if (data == null) return;
                String chooseExamRoomList = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
                etChosenExamRoom.setText(chooseExamRoomList);
            }
        }
    }

    /**
     * 设置考试日期/时间信息
     */
    private void setExamDateTime(String date, String time) {
        // A new date/time drops the bound-room flag until getExamRoomsBack sets it again.
        isBindPhysicalRoom = false;
        etChooseExamDate.setText(date + " " + time);
        // Stores the field's text, which is the date, a space and the time; the recognition
        // buttons later send this same text to getServerTime.
        MMKVUtil.put(MMKVUtil.ExamTime, etChooseExamDate.getText().toString());
        // Old rooms are cleared before asking for the rooms for the new date/time, whose reply
        // fills the field again.
        clearExamRoom();
        mPresenter.getExamRooms(false);
    }

    /**
     * index must point into the mExamPlanResList stored by the latest plan reply; the plan's id,
     * number and name are stored before the later steps are reset.
     */
    private void setExamPlan(int index, String ksjhmc) {
        etChooseExamPlan.setText(ksjhmc);
        MMKVUtil.put(MMKVUtil.KDKSJHID, mExamPlanResList.get(index).getKdksjhId());
        MMKVUtil.put(MMKVUtil.KSJHBH, mExamPlanResList.get(index).getKsjhbh());
        MMKVUtil.put(MMKVUtil.KSJHMC, mExamPlanResList.get(index).getKsjhmc());
        clearExamDate();
        clearExamRoom();
        isBindPhysicalRoom = false;
        // Requested without the date click flag, so getExamDateBack looks for today's date instead
        // of opening the popup.
        mPresenter.getExamDate(false);
    }

    private void clearExamDate() {
        etChooseExamDate.setText("");
        MMKVUtil.put(MMKVUtil.ExamTime, "");

    }

    /**
     * All three room keys are cleared together so the stored ids, names and JSON never describe
     * different selections.
     */
    private void clearExamRoom() {
        etChosenExamRoom.setText("");
        MMKVUtil.put(MMKVUtil.ChoseExamRoomList, "");
        MMKVUtil.put(MMKVUtil.ChoseExamRoomIdList, "");
        MMKVUtil.put(MMKVUtil.ChooseExamRoomListJson, "");
    }


    /**
     * Checks the text field rather than the stored value; withTip decides whether a tip dialog is
     * shown, and each call in this class passes true.
     */
    private boolean isEmptyExamRoom(boolean withTip) {
        if (TextUtils.isEmpty(etChosenExamRoom.getText().toString())) {
            if (withTip)
                CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.please_choose_examroom), "", null);
            return true;
        }
        return false;
    }

    private boolean isEmptyExamPlan(boolean withTip) {
        if (TextUtils.isEmpty(etChooseExamPlan.getText().toString())) {
            if (withTip)
                CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.please_choose_examplan), "", null);
            return true;
        }
        return false;
    }


    private boolean isEmptyExamDate(boolean withTip) {
        if (TextUtils.isEmpty(etChooseExamDate.getText().toString())) {
            if (withTip)
                CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.please_choose_examdate), "", null);
            return true;
        }
        return false;
    }

    /**
     * Saves the current location as JSON under Location, then opens the scan screen or the face
     * screen according to is1To1, which the button that started the flow wrote before asking for
     * the server time.
     */
    private void startDetect() {
        Gson gson = new Gson();
        String locationJson = gson.toJson(locationBean);
        MMKVUtil.put(MMKVUtil.Location, locationJson);
        Intent intent;
        if ((Boolean) (MMKVUtil.get(MMKVUtil.is1To1, false))) {
            intent = new Intent(mContext, MyCaptureActivity.class);
            // Each route appends a line with the current time of day to the user log before the
            // screen opens.
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "进入扫码界面");
        } else {
            intent = new Intent(mContext, StudentFaceDetectActivity.class);
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "进行1：N人脸识别");
        }
        startActivity(intent);
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_teacher_homepage;
    }

    @OnClick({R.id.cl_examplan, R.id.et_choose_exam_plan, R.id.et_choose_exam_date, R.id.cl_exam_date, R.id.tv_choose_exam_room, R.id.tv_qrcode_recg, R.id.tv_start_recg})
    protected void onClick(View v) {
        // Each case first ignores fast repeated clicks through ButtonUtil.isFastClick.
        switch (v.getId()) {
            case R.id.cl_examplan: //选择考点计划
            case R.id.et_choose_exam_plan: //选择考点计划
                if (ButtonUtil.isFastClick(v))
                    return;
                // Set before asking so getExamPlanNameBack opens the plan popup.
                isClickExamPlan = true;
                mPresenter.getExamPlan(true);
                break;
            case R.id.cl_exam_date: //选择日期
            case R.id.et_choose_exam_date: //选择日期
                if (ButtonUtil.isFastClick(v))
                    return;
                if (isEmptyExamPlan(true)) return;
                isClickExamDate = true;
                mPresenter.getExamDate(true);
                break;
            case R.id.tv_choose_exam_room: //选择考场
                if (ButtonUtil.isFastClick(v))
                    return;
                if (isEmptyExamPlan(true)) return;
                if (isEmptyExamDate(true)) return;
                // A room bound by getExamRoomsBack cannot be changed through the picker.
                if (isBindPhysicalRoom)
                    showToast("该账号已绑定考场，无需选择考场");
                else
                    startActivityForResult(new Intent(this, ChooseExamRoomActivity.class), REQUEST_ROOM);
                break;
            case R.id.tv_qrcode_recg: //扫码后检测
                if (ButtonUtil.isFastClick(v))
                    return;
                if (isEmptyExamPlan(true)) return;
                if (isEmptyExamDate(true)) return;
                if (isEmptyExamRoom(true)) return;
                // Stored before the server time check because startDetect reads it after
                // getServerTimeBack succeeds.
                MMKVUtil.put(MMKVUtil.is1To1, true);
                String stay = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
                mPresenter.getServerTime(etChooseExamDate.getText().toString(), stay);
                break;
            case R.id.tv_start_recg: //开始人脸识别
                if (ButtonUtil.isFastClick(v))
                    return;
                if (isEmptyExamPlan(true)) return;
                if (isEmptyExamDate(true)) return;
                if (isEmptyExamRoom(true)) return;
                // While IsLogic is true face recognition is blocked with a tip; getExamRoomsBack
                // sets it back to false.
                if ((Boolean) (MMKVUtil.get(MMKVUtil.IsLogic, false))) {
                    CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_notonetomore), "", null);
                    return;
                }
                String stay1 = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
                // With local data the face flow goes on to the server time check; otherwise the
                // download screen opens with the chosen exam time.
                if (mPresenter.isDataExists()) {
                    MMKVUtil.put(MMKVUtil.is1To1, false);
                    mPresenter.getServerTime(etChooseExamDate.getText().toString(), stay1);
                } else {
                    Intent intent = new Intent(mContext, DataDownloadActivity.class);
                    intent.putExtra(MMKVUtil.ExamTime, etChooseExamDate.getText().toString());
                    startActivity(intent);
                }
                break;

        }
    }

    @OnCheckedChanged({R.id.sw_stay})
    protected void onCheckChange(CompoundButton v, boolean checked) {
        switch (v.getId()) {

            case R.id.sw_stay: //留考清除信息
                // This also runs when initBaseView restores the switch as checked; the stored mode
                // is then unchanged, so the restored date and room are kept.
                if ((checked ? "1" : "0").equals(MMKVUtil.get(MMKVUtil.StayExam, "0"))) break;
                clearExamDate();
                clearExamRoom();
                MMKVUtil.put(MMKVUtil.StayExam, checked ? "1" : "0");
                break;

        }
    }


    /**
     * 获取考试计划
     */
    @Override
    public void getExamPlanNameBack(ArrayList<String> planNameList, ArrayList<ExamPlanRes> resList) {
        // Stored before setExamPlan, which indexes into it.
        this.mExamPlanResList = resList;
        if (planNameList.size() > 0) {
            // A single plan is chosen automatically, and a tapped request still opens the popup
            // afterwards.
            if (planNameList.size() == 1)
                setExamPlan(0, planNameList.get(0));
            if (isClickExamPlan) {
                isClickExamPlan = false;
                if (!popupWindowExamPlan.isShowing()) {
                    popupWindowExamPlan.notifyData(planNameList);
                    popupWindowExamPlan.showAtLocation((View) findViewById(R.id.cl_info), Gravity.BOTTOM, 0, 0);
                }
            }
        } else {
            // An empty list shows a tip whose confirm asks for the plans again.
            CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_no_examplan), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getExamPlan(true);
                }

                @Override
                public void onCancelBack() {

                }
            });
        }
    }

    /**
     * 获取考试日期
     */
    @Override
    public void getExamDateBack(ArrayList<String> examDateList) {
        if (examDateList != null && examDateList.size() > 0) {
            if (isClickExamDate) {
                isClickExamDate = false;
                if (!popupWindowExamDate.isShowing()) {
                    popupWindowExamDate.notifyDate(examDateList);
                    popupWindowExamDate.showAtLocation((View) findViewById(R.id.cl_info), Gravity.BOTTOM, 0, 0);
                }
            } else if (examDateList.contains(curDate)) {
                timeUnitDate = curDate;
                mPresenter.getTimeUnit(curDate, false);
            }
        } else {
            CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_no_examdate), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getExamDate(true);
                }

                @Override
                public void onCancelBack() {

                }
            });
        }
    }

    @Override
    public void getTimeUnitBack(ArrayList<String> timeList, ArrayList<TimeUnitRes> resList) {
        // Stored even for an empty reply, so ids stay aligned with the latest labels.
        this.mTimeUnitResList = resList;
        if (timeList != null && timeList.size() > 0) {
            if (isClickExamTime) {
                isClickExamTime = false;
                // The time list is refreshed only while the date popup is still open.
                if (popupWindowExamDate.isShowing())
                    popupWindowExamDate.notifyTime(timeList);
            } else {
                // The first time whose label, prefixed with today's date and a space, passes
                // DateTimeUtil.getMinuteInterval is chosen; its id comes from the same index, and
                // setExamDateTime then asks for rooms. If none passes, nothing is chosen.
                for (int i = 0; i < timeList.size(); i++) {
                    String time = timeList.get(i);
                    if (DateTimeUtil.getMinuteInterval(curDate + " " + time)) {
                        MMKVUtil.put(MMKVUtil.TimeUnitID, mTimeUnitResList.get(i).getId());
                        setExamDateTime(curDate, time);
                        break;
                    }
                }
            }
        } else {
            // The retry asks again for the date this reply was for.
            String examDate = timeUnitDate;
            CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_no_timeunit), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    mPresenter.getTimeUnit(examDate, true);
                }

                @Override
                public void onCancelBack() {

                }
            });
        }
    }

    /**
     * True after the server returns a bound room; false again whenever the plan or the date/time
     * changes.
     */
    private boolean isBindPhysicalRoom = false;

    @Override
    public void getExamRoomsBack(ExamRooms examRooms) {
        // The reply supplies one room, so the id list has no comma, the room JSON is emptied and
        // IsLogic is reset, which allows face recognition.
        isBindPhysicalRoom = true;
        etChosenExamRoom.setText(examRooms.getExamRoomName());
        MMKVUtil.put(MMKVUtil.ChoseExamRoomIdList, examRooms.getId());
        MMKVUtil.put(MMKVUtil.ChoseExamRoomList, examRooms.getExamRoomName());
        MMKVUtil.put(MMKVUtil.ChooseExamRoomListJson, "");
        MMKVUtil.put(MMKVUtil.IsLogic, false);
    }

    @Override
    public void getServerTimeBack(boolean inTime) {
        // Three gates run in order: inside the exam time, GPS on, then a location fix.
        if (!inTime) {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_not_in_time), "", null);
            return;
        }
        if (!LocationUtil.isOpenGPS()) {
            // Confirm opens the system location settings; isUnderAppSettingActivity marks the trip
            // so onResume can reset it.
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, "需要开启定位权限，请打开GPS定位", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2);
                    isUnderAppSettingActivity = true;
                }

                @Override
                public void onCancelBack() {

                }
            });
        } else if (locationBean == null) {
            // After a retried fix the user must press the button again, because this path does not
            // go on to startDetect.
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_relocation), "重试", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    showLoadingDialog(mContext, R.style.Common_Style_LoadingDialog, null);
                    // The old listener is removed before the new start so only one listener stays
                    // registered.
                    aMapLocationClient.stopLocation();
                    aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
                    aMapLocationClient.startLocation();
                    aMapLocationClient.setLocationListener(aMapLocationListener);
                    // Success in the listener removes this timeout; otherwise locationRunnable
                    // shows the no-location tip after 5000 ms.
                    mHandler.postDelayed(locationRunnable, 5000);
                }

                @Override
                public void onCancelBack() {
                }
            });

        } else {
            startDetect();
        }
    }

    @Override
    public void getOutlawStuInfoBack(StudentInfoRes.Data data) {
    }

    /**
     * Positions are read when the window gains focus, since views are laid out by then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int[] roomLocation = new int[2];
            int[] buttonLocation = new int[2];
            etChosenExamRoom.getLocationInWindow(roomLocation);
            tvStartRecg.getLocationInWindow(buttonLocation);
            int height = etChosenExamRoom.getMeasuredHeight();
            // 开始识别按钮与考场输入框重叠时，把按钮移到输入框下方
            if (buttonLocation[1] < roomLocation[1] + height) {
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(clInfo);
                constraintSet.connect(R.id.tv_start_recg, ConstraintSet.TOP, R.id.et_chosen_exam_room, ConstraintSet.BOTTOM, 50);
                constraintSet.applyTo(clInfo);
            }
        }

    }
}
