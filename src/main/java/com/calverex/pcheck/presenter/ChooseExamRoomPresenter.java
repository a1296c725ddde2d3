/*
 * Presenter that loads the exam rooms for the exam point, plan, time unit and user stored in MMKV
 * and hands the view two lists: the regular exam rooms and the logic exam rooms. It holds no
 * Activity of its own and casts mView to Activity for the loading dialog, the finishing check and
 * the error tip dialog, so the attached view must be an Activity.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.ExamRoomsReq;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.ExamRoomsRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.ChooseExamRoomContract;
import com.calverex.pcheck.util.MMKVUtil;

import java.util.List;

public class ChooseExamRoomPresenter extends RxPresenter<ChooseExamRoomContract.View> implements ChooseExamRoomContract.Presenter {


    @Override
    public void getExamRooms() {

        ExamRoomsReq examRoomsReq=new ExamRoomsReq();
        examRoomsReq.setPlaceId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        examRoomsReq.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        examRoomsReq.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        examRoomsReq.setUserId((String) MMKVUtil.get(MMKVUtil.USERID, ""));
        // Unlike the other keys, StayExam falls back to "0" when unset, and it is sent as
        // legacyRoom.
        examRoomsReq.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam,"0"));
        Api.getGKServer().getExamRooms(examRoomsReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<ExamRoomsRes>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseBeanResponse<ExamRoomsRes> objectBaseBeanResponse) {
                        // A null view or a finishing Activity drops the result, and so does a null
                        // response.
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            if (null==objectBaseBeanResponse){
                                return;
                            }
                            ExamRoomsRes examRoomsRes=objectBaseBeanResponse.getData();
                            List<ExamRooms> examRooms= examRoomsRes.getExamRooms();
                            List<ExamRooms> logicExamRooms= examRoomsRes.getLogicExamRooms();
                            mView.getExamRoomsBack(examRooms,logicExamRooms);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // The code is ignored and every error shows the RxObserver message; code
                        // 204 is handled in RxObserver and does not reach here.
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, message, "", null);
                    }
                });
    }
}
