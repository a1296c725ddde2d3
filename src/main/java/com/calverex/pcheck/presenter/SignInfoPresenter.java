/*
 * Loads exam sign-in records and looks up a student by keyword, building each request from values
 * kept in MMKVUtil storage plus the caller's arguments. The two sign-info calls build the same
 * request and hit the same getSignInfo endpoint. A stored IsLogic flag decides whether rooms are
 * sent as a decoded list of ExamRooms or as one stored room-id string. Each call goes through
 * RxHelper.handleResult and an RxObserver, passes data to the view only while the screen is not
 * finishing, and shows the server message in a tip dialog on error. Missing stored values fall
 * back to empty strings, so they should be saved before any call.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.SignInfoReq;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.SignInfoContract;
import com.calverex.pcheck.util.MMKVUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SignInfoPresenter extends RxPresenter<SignInfoContract.View> implements SignInfoContract.Presenter{

    /**
     * Set in the constructor; builds each RxObserver and is checked before the view is touched, so
     * a result that arrives after the screen starts finishing is dropped.
     */
    Activity mActivity;

    public SignInfoPresenter(Activity mActivity){
        this.mActivity = mActivity;
    }

    @Override
    public void getSignInfoList(String signStatus, int current, int size) {
        SignInfoReq req = new SignInfoReq();
        req.setBmId((String)MMKVUtil.get(MMKVUtil.ExamPointID,""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID,""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID,""));

        // The room filter depends on IsLogic, and only one form is set per request. When true, the
        // stored JSON array is decoded and sent as logicExamRooms. Otherwise the stored room-id
        // string is sent as roomId.
        if ((Boolean) MMKVUtil.get(MMKVUtil.IsLogic,false)){
            String listJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson,"");
            // The anonymous TypeToken subclass keeps the generic List<ExamRooms> type, so Gson
            // builds ExamRooms elements rather than generic maps.
            List<ExamRooms> rooms = new Gson().fromJson(listJson, new TypeToken<List<ExamRooms>>() {}.getType());
            req.setLogicExamRooms(rooms);
        }else {
            req.setRoomId((String)MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList,""));
        }

        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID,""));
        req.setSignStatus(signStatus);

        req.setCurrent(current);
        req.setSize(size);
        Log.e("SignInfoPresenter",req.toString());
        Api.getGKServer()
                .getSignInfo(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<SignInfoRes>>(mActivity) {
                    @Override
                    public void _onNext(BaseBeanResponse<SignInfoRes> response) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            SignInfoRes res = response.getData();
                            // getRecords() must yield an ArrayList for this cast to succeed,
                            // because the view callback takes that type.
                            ArrayList<SignInfoRes.Records>   list = (ArrayList<SignInfoRes.Records>) res.getRecords();
                            mView.getSignInfoListBack(list,res.getTotal());
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // On failure the view gets no callback; the user only sees the message in
                        // a dialog from CommonDialogUtils.
                        CommonDialogUtils.showTipDialogNoCancel(mActivity,msg,"",null);
                    }

                });
    }

    @Override
    public void getSignInfoSingle(String signStatus, int current, int size, String stuNo) {
        SignInfoReq req = new SignInfoReq();
        req.setBmId((String)MMKVUtil.get(MMKVUtil.ExamPointID,""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID,""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID,""));

        if ((Boolean) MMKVUtil.get(MMKVUtil.IsLogic,false)){
            String listJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson,"");
            List<ExamRooms> rooms = new Gson().fromJson(listJson, new TypeToken<List<ExamRooms>>() {}.getType());
            req.setLogicExamRooms(rooms);
        }else {
            req.setRoomId((String)MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList,""));
        }

        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID,""));
        req.setSignStatus(signStatus);

        req.setCurrent(current);
        req.setSize(size);
        req.setStuNo(stuNo);
        Log.e("SignInfoPresenter",req.toString());
        Api.getGKServer()
                .getSignInfo(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<SignInfoRes>>(mActivity) {
                    @Override
                    public void _onNext(BaseBeanResponse<SignInfoRes> response) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            SignInfoRes res = response.getData();
                            ArrayList<SignInfoRes.Records>   list = (ArrayList<SignInfoRes.Records>) res.getRecords();
                            mView.getSignInfoSingleBack(list);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel(mActivity,msg,"",null);
                    }

                });
    }

    @Override
    public void getOutlawStuInfo(String keyWords){
        Map map = new HashMap<String,String>();
        map.put("planId", (String) MMKVUtil.get(MMKVUtil.KDKSJHID,""));
        map.put("timeUnitId", (String) MMKVUtil.get(MMKVUtil.TimeUnitID,""));
        map.put("keyword", keyWords);
        map.put("roomId", (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList,""));
        Map<String, RequestBody> mapRequestBody = new HashMap<>();

        // Every parameter is sent as a multipart form part
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            // A null value, such as a null keyWords, becomes an empty part instead of being
            // skipped, so all four keys are always sent.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), map.get(key) == null? "" : (String)map.get(key));
            mapRequestBody.put(key,requestBody);
        }
        Api.getGKServer()
                .getOutlawStuInfo(mapRequestBody)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<StudentInfoRes.Data>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseBeanResponse<StudentInfoRes.Data> response) {
                        if (mView != null && !((Activity) mView).isFinishing()) {
                            // A null response returns without calling the view.
                            if (response == null){
                                return;
                            }
                            StudentInfoRes.Data data = response.getData();
                            mView.getOutlawStuInfoBack(data);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView,msg,"",null);

                    }
                });
    }
}
