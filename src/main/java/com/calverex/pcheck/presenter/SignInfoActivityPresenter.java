/*
 * Fetches the sign-in counts for the chosen exam rooms and passes them to the sign-info view. The
 * request matches the one built in MyCapturePresenter.getSignStatus and is read from values stored
 * by earlier steps such as login.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.SignStatusRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.SignInfoActivityContract;
import com.calverex.pcheck.util.MMKVUtil;

import java.util.List;

public class SignInfoActivityPresenter extends RxPresenter<SignInfoActivityContract.View>
        implements SignInfoActivityContract.Presenter {

    @Override
    public void getSignStatus() {
        // IsLogic chooses between a JSON list of ExamRooms and a plain stored room id string; the
        // other field is left unset.
        boolean isLogic = (boolean) MMKVUtil.get(MMKVUtil.IsLogic, false);

        DataDownloadReq req = new DataDownloadReq();
        req.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        if (isLogic) {
            String examRoomListJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson, "");
            // The stored value must be a JSON array in the ExamRooms shape for Gson to build this
            // list.
            List<ExamRooms> examRoomsList = new Gson().fromJson(examRoomListJson, new TypeToken<List<ExamRooms>>() {
            }.getType());
            req.setLogicExamRooms(examRoomsList);
        } else {
            req.setRoomId((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        }
        Api.getGKServer()
                .getSignStatus(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<SignStatusRes>>(((Activity) mView), false) {
                    @Override
                    public void _onNext(BaseBeanResponse<SignStatusRes> t) {
                        // Responses that arrive after the activity has finished are dropped.
                        if (mView == null || ((Activity) mView).isFinishing() || t == null) {
                            return;
                        }
                        SignStatusRes data = t.getData();
                        // A response without data shows a toast rather than calling the view.
                        if (data != null) {
                            mView.getSignStatusBack(data.getSign(), data.getUnsign());
                        } else {
                            showToast("获取签到状态失败");
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // Failures show a dialog with no cancel button, and the view is not told.
                        CommonDialogUtils.showTipDialogNoCancel(((Activity) mView), msg, "", null);
                    }
                });
    }

}
