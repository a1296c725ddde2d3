/*
 * Drives the capture screen's server calls: the sign-in counts, a student record fetched from a
 * given URL, and the check-state list. Every request is built from values that earlier steps, such
 * as login, saved in MMKVUtil, so those must be stored before these methods run. Each result
 * reaches the view only while its activity is still open.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.request.CheckStateReq;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.SignStatusRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.MyCaptureContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.StringUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCapturePresenter extends RxPresenter<MyCaptureContract.View> implements MyCaptureContract.Presenter {

    @Override
    public void getSignStatus() {
        // IsLogic chooses how rooms are described: a JSON list of ExamRooms in one mode, otherwise
        // the stored room id string. Only one of the two is set on the request.
        boolean isLogic = (boolean) MMKVUtil.get(MMKVUtil.IsLogic, false);

        DataDownloadReq req = new DataDownloadReq();
        // Missing keys fall back to empty strings, so the request is still sent with blank ids
        // rather than failing here.
        req.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        if (isLogic) {
            String examRoomListJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson, "");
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
                        if (mView == null || ((Activity) mView).isFinishing() || t == null) {
                            return;
                        }
                        SignStatusRes data = t.getData();
                        if (data != null) {
                            // The sign and unsign values go straight to the view; a response with
                            // no data shows a toast instead.
                            mView.getSignStatusBack(data.getSign(), data.getUnsign());
                        } else {
                            showToast("获取签到状态失败");
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // Errors show a dialog without a cancel button, and no callback reaches
                        // the view.
                        CommonDialogUtils.showTipDialogNoCancel(((Activity) mView), msg, "", null);
                    }
                });
    }

    @Override
    public void getStuInfo(String url) {

        // The call is asynchronous. The view gets 0 with the parsed record on success, and 1 with
        // null when there is no body or the request fails.
        Api.getGKServer().URL(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (mView == null || ((Activity) mView).isFinishing()) {
                    return;
                }
                if (response.body() == null) {
                    mView.getStuInfoBack(1, null);
                    return;
                }
                // The body stream is read fully into a string and parsed as StudentInfoRes.
                // Retrofit leaves body() null for an error status, which is handled by the failure
                // branch above.
                String json = StringUtils.streamToStr(response.body().source().inputStream());
                StudentInfoRes studentInfoRes = new Gson().fromJson(json, StudentInfoRes.class);
                mView.getStuInfoBack(0, studentInfoRes);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mView == null || ((Activity) mView).isFinishing()) {
                    return;
                }
                mView.getStuInfoBack(1, null);
            }
        });

    }

    @Override
    public void getCheckState() {
        CheckStateReq req = new CheckStateReq();
        // This request sends the stored room id list as KaocId and TimeUnitID as SjdyId, plus
        // KSJHBH, which getSignStatus does not send.
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setKaocId((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        req.setKsjhbh((String) MMKVUtil.get(MMKVUtil.KSJHBH, ""));
        req.setSjdyId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        Api.getGKServer()
                .getCheckState(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseListResponse<CheckStateRes>>(((Activity) mView)) {
                    @Override
                    public void _onNext(BaseListResponse<CheckStateRes> t) {
                        if (mView == null || ((Activity) mView).isFinishing() || t == null) {
                            return;
                        }
                        List<CheckStateRes> data = t.getData();
                        // The list is passed on as returned, which may be null or empty.
                        mView.getCheckStateBack(data);

                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // Confirming the error dialog calls getCheckState again, which rereads the
                        // stored values, so the user can retry any number of times; cancel does
                        // nothing.
                        CommonDialogUtils.showTipDialogWithCancel(((Activity) mView), msg, "", "", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                getCheckState();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                    }
                });
    }

}
