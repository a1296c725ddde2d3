/*
 * Submits a student live-image request in two stages. First, stuLive.jpg in the app directory is
 * uploaded under a freshly generated object key. Only after that upload succeeds is the request
 * built and sent. The request carries stored exam and student IDs, the stored location, a distance
 * to the geocoded exam-site address, device details, the reason and the photo URL. Each value is
 * set both on the request object and in a parallel map that is MD5-signed for the server call. A
 * failure at either stage ends in enterCommitBack with a code and message, and upload failure uses
 * MMKVUtil.HWImgFail.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.location.Address;
import android.os.Build;

import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.model.LocationBean;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.CommitUpdateStuLiveImgSignReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentFailContract;
import com.calverex.pcheck.util.HuaweiImgUpload;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StudentFailPresenter extends RxPresenter<StudentFailContract.View> implements StudentFailContract.Presenter{


    @Override
    public void enterCommitUpdateStuLiveImage(String applyReason) {
        // The same key names the uploaded object and later forms the zplj URL, so it is taken once
        // and handed to step 2.
        String key = MMKVUtil.getObjectKey(false);
        HuaweiImgUpload.upload(new File(GKApplication.getAppDir(),"stuLive.jpg"), key, new HuaweiImgUpload.Listener() {
            @Override
            public void onComplete() {
                // Step 2 runs only after the upload completes, so the URL it sends points at an
                // object already stored.
                enterCommitUpdateStuLiveImageStep2(applyReason,key);
            }

            @Override
            public void onError(Throwable throwable) {
                // On upload failure, no request is sent and the view gets the HWImgFail code with
                // the throwable's message.
                mView.enterCommitBack(MMKVUtil.HWImgFail,throwable.getMessage());
            }
        });
    }

    /**
     * Public, but expects key to belong to an already uploaded object. The stored Location JSON
     * must decode to a LocationBean, because its latitude, longitude and address are read
     * directly.
     */
    public void enterCommitUpdateStuLiveImageStep2(String applyReason,String key){
        CommitUpdateStuLiveImgSignReq commitUpdateStuLiveImgSignReq = new CommitUpdateStuLiveImgSignReq();

        // The map mirrors the request fields and is used to sign the request
        Map map = new HashMap<String,String>();
        map.put("dtkId", (String) MMKVUtil.get(MMKVUtil.ExamAnswerID,""));
        commitUpdateStuLiveImgSignReq.setDtkId((String) MMKVUtil.get(MMKVUtil.ExamAnswerID,""));

        map.put("ksjhbh", (String) MMKVUtil.get(MMKVUtil.KSJHBH,""));
        commitUpdateStuLiveImgSignReq.setKsjhbh((String) MMKVUtil.get(MMKVUtil.KSJHBH,""));

        map.put("kdId", (String) MMKVUtil.get(MMKVUtil.ExamPointID,""));
        commitUpdateStuLiveImgSignReq.setKdId((String) MMKVUtil.get(MMKVUtil.ExamPointID,""));

        map.put("ksxh", (String) MMKVUtil.get(MMKVUtil.StuNo,""));
        commitUpdateStuLiveImgSignReq.setKsxh((String) MMKVUtil.get(MMKVUtil.StuNo,""));

        map.put("similarity", (String) MMKVUtil.get(MMKVUtil.Similar,""));
        commitUpdateStuLiveImgSignReq.setSimilarity((String) MMKVUtil.get(MMKVUtil.Similar,""));

        String locationJson = (String) MMKVUtil.get(MMKVUtil.Location,"");
        LocationBean locationBean = new Gson().fromJson(locationJson, LocationBean.class);

        String latitude = String.valueOf(locationBean.getLatitude());
        map.put("latitude", latitude);
        commitUpdateStuLiveImgSignReq.setLatitude(latitude);

        String longitude = String.valueOf(locationBean.getLongitude());
        map.put("longitude", longitude);
        commitUpdateStuLiveImgSignReq.setLongitude(longitude);

        String address = locationBean.getAddress();
        map.put("address",address);
        commitUpdateStuLiveImgSignReq.setAddress(address);

        // The stored exam-site address text is geocoded. When LocationUtil finds a match,
        // signDistance is the computed distance as a decimal string. Otherwise a fixed text label
        // is sent instead, so the field always carries a value.
        Address examSiteAddress = LocationUtil.getFromLocationName((String) MMKVUtil.get(MMKVUtil.ExamSiteAddress,""));
        if (examSiteAddress != null){
            double distance = LocationUtil.getDistance(locationBean, examSiteAddress);
            map.put("signDistance", String.valueOf(distance));
            commitUpdateStuLiveImgSignReq.setSignDistance(String.valueOf(distance));
        }else {
            map.put("signDistance", "考点无法定位");
            commitUpdateStuLiveImgSignReq.setSignDistance("考点无法定位");
        }

        map.put("machineType", "1");
        commitUpdateStuLiveImgSignReq.setMachineType("1");

        // Manufacturer, brand and model are joined with '+'; for example, manufacturer A, brand B
        // and model C give "A+B+C".
        map.put("machineName", Build.MANUFACTURER + "+" + Build.BRAND+ "+" +Build.MODEL);
        commitUpdateStuLiveImgSignReq.setMachineName(Build.MANUFACTURER + "+" + Build.BRAND+ "+" +Build.MODEL);

        map.put("systemVersion", Build.VERSION.RELEASE);
        commitUpdateStuLiveImgSignReq.setSystemVersion(Build.VERSION.RELEASE);

        map.put("appVersion", (String) MMKVUtil.get(MMKVUtil.AppVersion,""));
        commitUpdateStuLiveImgSignReq.setAppVersion((String) MMKVUtil.get(MMKVUtil.AppVersion,""));

        map.put("applyReason",applyReason);
        commitUpdateStuLiveImgSignReq.setApplyReason(applyReason);

        // The photo URL is the stored bucket name, a slash and the object key; for example, bucket
        // "b" with key "k" gives "b/k".
        String imgUrl = (String) MMKVUtil.get(MMKVUtil.HWBucketName,"") + "/" + key;
        map.put("zplj",imgUrl);
        commitUpdateStuLiveImgSignReq.setZplj(imgUrl);

        // The signature is computed from the map alone. Any field added to or changed on the
        // request must be mirrored in the map with the same key and value, or the signed values
        // will differ from those sent.
        Api.getGKServerSign(SecureUtil.signParamsMd5(map))
                .enterCommitUpdateStuLiveImgSign(commitUpdateStuLiveImgSignReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>((Activity)mView,false) {
                    @Override
                    public void _onNext(BaseBeanResponse<String> response) {
                        // The view itself is the hosting Activity. Server results and errors both
                        // reach enterCommitBack, so the view must tell them apart by code.
                        if (mView != null && !((Activity)mView).isFinishing()) {
                            if (response != null){
                                mView.enterCommitBack(response.getCode(),response.getMsg());
                            }

                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null && !((Activity)mView).isFinishing()) {
                            mView.enterCommitBack(code,msg);
                        }
                    }
                });
    }
}
