/*
 * Steps the user through choosing plan, date, time unit and room, then checks for local data and
 * the time left against the server clock. Each request reads its identifiers from MMKVUtil, so the
 * values saved there before a call decide what the server is asked. For example, getTimeUnit sends
 * the stored KDKSJHID, and getExamRooms sends the stored TimeUnitID. Server results reach the view
 * only while mView is non-null and its Activity is not finishing, and errors are shown with
 * CommonDialogUtils.showTipDialogNoCancel. isDataExists and clearData work only on the local
 * student store, MMKVUtil and the download folders, with no network call.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.request.ExamDateReq;
import com.calverex.pcheck.model.request.ExamPlanReq;
import com.calverex.pcheck.model.request.ExamRoomsReq;
import com.calverex.pcheck.model.request.TimeUnitReq;
import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.ExamRoomsRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.TimeUnitRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.ExamInfoContract;
import com.calverex.pcheck.util.DateTimeUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.util.FileUtil;
import com.calverex.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 考试信息页
 * 获取考试计划名称,考试计划主键id
 * 获取考试日期
 * 获取考试时间段
 * 获取考试教室列表
 */
public class ExamInfoPresenter extends RxPresenter<ExamInfoContract.View>
        implements ExamInfoContract.Presenter {

    @Override
    public void getExamPlan(boolean showProgress) {
        ExamPlanReq req = new ExamPlanReq();
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setKdId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        Api.getGKServer().getExamPlan(req).compose(RxHelper.<BaseListResponse<ExamPlanRes>>handleResult())
                .subscribe(new RxObserver<BaseListResponse<ExamPlanRes>>((Activity) mView, showProgress) {
                    @Override
                    public void _onNext(BaseListResponse<ExamPlanRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            // The cast needs getData to return an ArrayList at run time; any other
                            // List type throws ClassCastException. The same holds for the casts in
                            // getExamDate and getTimeUnit.
                            ArrayList<ExamPlanRes> examPlanList = (ArrayList<ExamPlanRes>) bean.getData();
                            // Names are added in the same order as examPlanList, so index i of
                            // examPlanNameList names examPlanList.get(i). This lets the view map a
                            // picked name back to its plan.
                            ArrayList<String> examPlanNameList = new ArrayList<>();
                            for (int i = 0; i < examPlanList.size(); i++) {
                                examPlanNameList.add(examPlanList.get(i).getKsjhmc());
                            }

                            mView.getExamPlanNameBack(examPlanNameList, examPlanList);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void getExamDate(boolean showProgress) {
        ExamDateReq req = new ExamDateReq();
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        // legacyRoom falls back to "0" when StayExam has never been stored, and zt carries the
        // stored ROLE.
        req.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam, "0"));
        req.setZt((String) MMKVUtil.get(MMKVUtil.ROLE, ""));
        Api.getGKServer().getExamTime(req).compose(RxHelper.<BaseListResponse<String>>handleResult())
                .subscribe(new RxObserver<BaseListResponse<String>>((Activity) mView, showProgress) {
                    @Override
                    public void _onNext(BaseListResponse<String> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            ArrayList<String> list = (ArrayList<String>) bean.getData();
                            mView.getExamDateBack(list);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void getTimeUnit(String date, boolean showProgress) {
        TimeUnitReq req = new TimeUnitReq();
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        // date is the only value taken from the caller; the rest come from stored settings, as in
        // getExamDate.
        req.setDate(date);
        req.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam, "0"));
        req.setZt((String) MMKVUtil.get(MMKVUtil.ROLE, ""));
        Api.getGKServer().getTimeUnit(req).compose(RxHelper.<BaseListResponse<TimeUnitRes>>handleResult())
                .subscribe(new RxObserver<BaseListResponse<TimeUnitRes>>((Activity) mView, showProgress) {
                    @Override
                    public void _onNext(BaseListResponse<TimeUnitRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            ArrayList<TimeUnitRes> timeUnitList = (ArrayList<TimeUnitRes>) bean.getData();
                            ArrayList<String> timeUnitNameList = new ArrayList<>();
                            for (int i = 0; i < timeUnitList.size(); i++) {
                                // Each label keeps only the token after the first space of
                                // examStartTime, so "A 08:30" gives "08:30". Labels stay
                                // index-aligned with timeUnitList.
                                timeUnitNameList.add(timeUnitList.get(i).getExamStartTime().split(" ")[1]);
                            }
                            mView.getTimeUnitBack(timeUnitNameList, timeUnitList);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void getExamRooms(boolean showProgress) {
        ExamRoomsReq req = new ExamRoomsReq();
        req.setPlaceId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        req.setUserId((String) MMKVUtil.get(MMKVUtil.USERID, ""));
        req.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam, "0"));
        Api.getGKServer().getExamRooms(req).compose(RxHelper.<BaseBeanResponse<ExamRoomsRes>>handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<ExamRoomsRes>>((Activity) mView, showProgress) {
                    @Override
                    public void _onNext(BaseBeanResponse<ExamRoomsRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            ExamRoomsRes data = bean.getData();
                            List<ExamRooms> examRooms = data.getExamRooms();
                            List<ExamRooms> logicExamRooms = data.getLogicExamRooms();
                            // The view is called only when the response holds exactly one physical
                            // room and no logic rooms, and it receives that room. Two rooms, zero
                            // rooms, or one room plus any logic room produce no callback at all.
                            if (examRooms != null && examRooms.size() == 1
                                    && (logicExamRooms == null || logicExamRooms.size() == 0)) {

                                mView.getExamRoomsBack(examRooms.get(0));
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void getOutlawStuInfo(String sidNo) {
        // Fields are sent as multipart form parts, with keyword carrying sidNo. A null value,
        // including a null sidNo, is sent as an empty part.
        Map<String, String> fields = new HashMap<>();
        fields.put("planId", (String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        fields.put("timeUnitId", (String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        fields.put("keyword", sidNo);
        fields.put("roomId", (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        Map<String, RequestBody> params = new HashMap<>();
        for (String key : fields.keySet()) {
            params.put(key, RequestBody.create(MediaType.parse("multipart/form-data"),
                    fields.get(key) == null ? "" : fields.get(key)));
        }
        Api.getGKServer().getOutlawStuInfo(params).compose(RxHelper.<BaseBeanResponse<StudentInfoRes.Data>>handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<StudentInfoRes.Data>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseBeanResponse<StudentInfoRes.Data> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            StudentInfoRes.Data data = bean.getData();
                            mView.getOutlawStuInfoBack(data);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public boolean isDataExists() {
        boolean isLogic = (boolean) MMKVUtil.get(MMKVUtil.IsLogic, false);
        String planId = (String) MMKVUtil.get(MMKVUtil.KDKSJHID, "");
        String timeUnitId = (String) MMKVUtil.get(MMKVUtil.TimeUnitID, "");
        // The file name identifies the stored student batch by plan, rooms and time unit. In logic
        // mode, ChoseExamRoomList is split on two spaces and the parts are passed to
        // StringUtils.join with "_". Otherwise the single ChoseExamRoomIdList value is used, so
        // planId "P", roomId "R" and time unit "T" give "P_R_T".
        String fileName;
        if (isLogic) {
            String chooseExamRoomList = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
            String[] split = chooseExamRoomList.split("  ");
            String rooms = StringUtils.join("_", split);
            fileName = planId + "_" + rooms + "_" + timeUnitId;
        } else {
            String roomId = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, "");
            fileName = planId + "_" + roomId + "_" + timeUnitId;
        }
        // The name is saved under FileName before the lookup, so it is stored even when no data
        // exists and false is returned.
        MMKVUtil.put(MMKVUtil.FileName, fileName);
        /*判断数据库中是否已有该文件名的数据*/
        List<StudentInfoDB> list = ObjectBoxManager.getInstance().queryByFileName(fileName);
        // A null result and an empty result both count as no data.
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public void clearData() {
        // Every entry directly under the download and extract folders is passed to
        // FileUtil.delFile, while the folders themselves are not touched. The database records are
        // removed only after both folders have been processed.
        File[] fileDownload = GKApplication.getFileDownloadParent().listFiles();
        for (int j = 0; j < fileDownload.length; j++) {
            FileUtil.delFile(fileDownload[j]);
        }

        File[] fileExtract = GKApplication.getFileExtractParent().listFiles();
        for (int j = 0; j < fileExtract.length; j++) {
            FileUtil.delFile(fileExtract[j]);
        }

        ObjectBoxManager.getInstance().removeAll();//删除数据库中所有学生信息
    }

    @Override
    public void getServerTime(String examStartTime, String stayExam) {
        // Sends the same request as getExamRooms but reads only the server's now value from the
        // response. It always passes true to RxObserver instead of a caller flag.
        ExamRoomsReq req = new ExamRoomsReq();
        req.setPlaceId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        req.setUserId((String) MMKVUtil.get(MMKVUtil.USERID, ""));
        req.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam, "0"));
        Api.getGKServer().getExamRooms(req).compose(RxHelper.<BaseBeanResponse<ExamRoomsRes>>handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<ExamRoomsRes>>((Activity) mView, true) {
                    @Override
                    public void _onNext(BaseBeanResponse<ExamRoomsRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            ExamRoomsRes data = bean.getData();
                            String now = data.getNow();
                            // stayExam "1" selects DateTimeUtil.getStayExamInterval, and any other
                            // value, null included, uses getMinuteInterval. Both measure from
                            // examStartTime to the server's now, not to the device clock.
                            if ("1".equals(stayExam)) {       //留考情况
                                mView.getServerTimeBack(DateTimeUtil.getStayExamInterval(examStartTime, now));
                            } else {
                                mView.getServerTimeBack(DateTimeUtil.getMinuteInterval(examStartTime, now));
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // The failure dialog shows a fixed message rather than the server's msg.
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, "获取服务器时间失败", "", null);
                    }
                });
    }
}
