/*
 * Handles the seat screen. It lists every stored student for the current file. For a manual entry
 * request, it first uploads stuLive.jpg under a new object key. It then compares the live face
 * with the student's stored feature and posts a signed entry request. The request object and a
 * parameter map are filled side by side with the same names and values, because the map is what
 * gets signed while the object is what gets sent.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.os.Build;
import android.text.TextUtils;

import cn.hutool.crypto.SecureUtil;

import com.google.gson.Gson;
import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.algorithmbase.FaceResult;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.LocationBean;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.request.CommitUpdateStuLiveImgSignReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentSeatContract;
import com.calverex.pcheck.util.HuaweiImgUpload;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StudentSeatPresenter extends RxPresenter<StudentSeatContract.View> implements StudentSeatContract.Presenter {
    @Override
    public void getSeatList() {
        String fileName = (String) MMKVUtil.get(MMKVUtil.FileName, "");
        // All rows for the file are returned, with no status filter.
        ArrayList<StudentInfoDB> seatList = (ArrayList<StudentInfoDB>) ObjectBoxManager.getInstance().queryByFileName(fileName);
        mView.getSeatListBack(seatList);
    }

    @Override
    public void enterCommitUpdateStuLiveImage(StudentInfoDB studentInfoDB, String applyReason) {

        // The same key is used for the upload and, after it completes, for the zplj image path.
        String objectKey = MMKVUtil.getObjectKey(false);
        HuaweiImgUpload.upload(new File(GKApplication.getAppDir(), "stuLive.jpg"), objectKey, new HuaweiImgUpload.Listener() {
            @Override
            public void onComplete() {
                // Step 2 runs only after the upload completes; an upload error goes to
                // enterCommitBack with HWImgFail, and nothing is sent to the server.
                enterCommitUpdateStuLiveImageStep2(studentInfoDB, applyReason, objectKey);
            }

            @Override
            public void onError(Throwable e) {
                mView.enterCommitBack(MMKVUtil.HWImgFail, e.getMessage());
            }
        });

    }

    public void enterCommitUpdateStuLiveImageStep2(StudentInfoDB studentInfoDB, String applyReason, String objectKey) {
        String imgPath;

        // The local stuLive.jpg is decoded again to extract the live face feature, which is then
        // compared with the feature stored on the student row.
        Bitmap bitmap = BitmapFactory.decodeFile(new File(GKApplication.getAppDir(), "stuLive.jpg").getPath());
        FaceResult faceResult = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(bitmap, null, false);

        double similar = AlgorithmUtils.getCurFaceEngineHelper().compareFaceFeature(faceResult.feature, studentInfoDB.feature);

        // The score is scaled to a percentage with two decimals: 0.8734 becomes "87.34" and 0.004
        // becomes "0.40", since "#0" keeps one integer digit.
        String similarity = new DecimalFormat("#0.00").format(similar * 100);

        // When the apply reason equals the applyreason_livefail string resource, the computed
        // score is replaced by "0.00".
        if (GKApplication.getInstance().getString(R.string.applyreason_livefail).equals(applyReason)) {
            similarity = "0.00";
        }

        CommitUpdateStuLiveImgSignReq commitUpdateStuLiveImgSignReq = new CommitUpdateStuLiveImgSignReq();

        // Each put below pairs with the setter after it and uses the same value. The map keys are
        // what the signature covers, so a field set on the request without a matching put, or with
        // a different value, is not covered by the signature.
        Map<String, Object> commitUpdateStuLiveImgParamsMap = new HashMap<>();

        commitUpdateStuLiveImgParamsMap.put("dtkId", studentInfoDB.examAnswerId);
        commitUpdateStuLiveImgSignReq.setDtkId(studentInfoDB.examAnswerId);
        commitUpdateStuLiveImgParamsMap.put("ksjhbh", ((String) MMKVUtil.get(MMKVUtil.KSJHBH, "")));
        commitUpdateStuLiveImgSignReq.setKsjhbh(((String) MMKVUtil.get(MMKVUtil.KSJHBH, "")));
        commitUpdateStuLiveImgParamsMap.put("kdId", ((String) MMKVUtil.get(MMKVUtil.ExamPointID, "")));
        commitUpdateStuLiveImgSignReq.setKdId(((String) MMKVUtil.get(MMKVUtil.ExamPointID, "")));
        commitUpdateStuLiveImgParamsMap.put("ksxh", studentInfoDB.stuNo);
        commitUpdateStuLiveImgSignReq.setKsxh(studentInfoDB.stuNo);
        commitUpdateStuLiveImgParamsMap.put("similarity", similarity);
        commitUpdateStuLiveImgSignReq.setSimilarity(similarity);

        String location = (String) MMKVUtil.get(MMKVUtil.Location, "");
        // Coordinates and address come from the stored LocationBean JSON. Each is turned into a
        // string once, so the map and the request hold identical text.
        LocationBean locationBean = new Gson().fromJson(location, LocationBean.class);

        String latitude = String.valueOf(locationBean.getLatitude());
        commitUpdateStuLiveImgParamsMap.put("latitude", latitude);
        commitUpdateStuLiveImgSignReq.setLatitude(latitude);
        String longitude = String.valueOf(locationBean.getLongitude());
        commitUpdateStuLiveImgParamsMap.put("longitude", longitude);
        commitUpdateStuLiveImgSignReq.setLongitude(longitude);
        String address = locationBean.getAddress();
        commitUpdateStuLiveImgParamsMap.put("address", address);
        commitUpdateStuLiveImgSignReq.setAddress(address);

        //签到距离
        Address addressFromLocationName = LocationUtil.getFromLocationName( ((String) MMKVUtil.get(MMKVUtil.ExamSiteAddress, "")));

        // When the exam site is geocoded, the distance to the device location is sent as a number
        // string; otherwise the same fixed label goes into both map and request.
        if (addressFromLocationName != null) {
            double distance = LocationUtil.getDistance(locationBean, addressFromLocationName);
            commitUpdateStuLiveImgParamsMap.put("signDistance", String.valueOf(distance));
            commitUpdateStuLiveImgSignReq.setSignDistance(String.valueOf(distance));
        } else {
            commitUpdateStuLiveImgParamsMap.put("signDistance", "考点无法定位");
            commitUpdateStuLiveImgSignReq.setSignDistance("考点无法定位");
        }
        commitUpdateStuLiveImgParamsMap.put("machineType", "1");
        commitUpdateStuLiveImgSignReq.setMachineType("1");
        commitUpdateStuLiveImgParamsMap.put("machineName", Build.MANUFACTURER + "+" + Build.BRAND + "+" + Build.MODEL);
        commitUpdateStuLiveImgSignReq.setMachineName(Build.MANUFACTURER + "+" + Build.BRAND + "+" + Build.MODEL);
        commitUpdateStuLiveImgParamsMap.put("systemVersion", Build.VERSION.RELEASE);
        commitUpdateStuLiveImgSignReq.setSystemVersion(Build.VERSION.RELEASE);
        commitUpdateStuLiveImgParamsMap.put("appVersion", ((String) MMKVUtil.get(MMKVUtil.AppVersion, "")));
        commitUpdateStuLiveImgSignReq.setAppVersion(((String) MMKVUtil.get(MMKVUtil.AppVersion, "")));

        // A student with no stored registration feature gets a fixed reason that overrides any
        // given applyReason; otherwise an empty applyReason falls back to the default
        // manual-submit label.
        if (studentInfoDB.feature == null) {
            commitUpdateStuLiveImgParamsMap.put("applyReason", "报名照人脸特征值提取失败");
            commitUpdateStuLiveImgSignReq.setApplyReason("报名照人脸特征值提取失败");
        } else {
            commitUpdateStuLiveImgParamsMap.put("applyReason", TextUtils.isEmpty(applyReason) ? "1:N监考教师手动提交" : applyReason);
            commitUpdateStuLiveImgSignReq.setApplyReason(TextUtils.isEmpty(applyReason) ? "1:N监考教师手动提交" : applyReason);
        }

        // The image path is the bucket name, "/", then the object key used for the upload.
        imgPath = ((String) MMKVUtil.get(MMKVUtil.HWBucketName, "")) + "/" + objectKey;
        commitUpdateStuLiveImgParamsMap.put("zplj", imgPath);
        commitUpdateStuLiveImgSignReq.setZplj(imgPath);

        // Signing happens only after the map holds every field. The signature goes to the signing
        // API factory together with the request object.
        String commitUpdateStuLiveImgSign = SecureUtil.signParamsMd5(commitUpdateStuLiveImgParamsMap);

        Api.getGKServerSign(commitUpdateStuLiveImgSign).enterCommitUpdateStuLiveImgSign(commitUpdateStuLiveImgSignReq).compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>((Activity) mView, false) {

                    @Override
                    public void _onNext(BaseBeanResponse<String> stringBaseBeanResponse) {
                        if (mView == null || ((Activity) mView).isFinishing() || stringBaseBeanResponse == null) {
                            return;
                        }

                        // Both success and failure report just a code and a message to the view.
                        mView.enterCommitBack(stringBaseBeanResponse.getCode(), stringBaseBeanResponse.getMsg());
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        mView.enterCommitBack(code, msg);
                    }
                });
    }
}
