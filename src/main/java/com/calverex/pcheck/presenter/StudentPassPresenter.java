/*
 * Sends the student check-in update to the server. The live photo stuLive.jpg in the app directory
 * is uploaded under a fresh object key. Only when that upload completes is a signed update request
 * built from MMKV-stored session values, device details and location, and then sent. The presenter
 * also fetches the student's marks and the answer sheet's sign state. Server replies go back
 * through the view, which is cast to an Activity, and are dropped when the view is null or
 * finishing.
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
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.request.UpdateStuInfoReq;
import com.calverex.pcheck.model.response.AnswerSignRes;
import com.calverex.pcheck.model.response.StudentMark;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentPassContract;
import com.calverex.pcheck.util.HuaweiImgUpload;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StudentPassPresenter extends RxPresenter<StudentPassContract.View> implements StudentPassContract.Presenter {
    @Override
    public void uploadStuImg(String verResult) {
        // The key is taken once and captured by the listener, so the same key names the uploaded
        // file and later forms the request's image path.
        String objectKey = MMKVUtil.getObjectKey(false);
        HuaweiImgUpload.upload(new File(GKApplication.getAppDir(), "stuLive.jpg"), objectKey, new HuaweiImgUpload.Listener() {

            @Override
            public void onComplete() {
                // updateStu runs only after a successful upload, so the image path it sends points
                // at an object already stored.
                updateStu(verResult, objectKey);
            }

            @Override
            public void onError(Throwable e) {
                // An upload failure never reaches the server update; the view gets the HWImgFail
                // code with the exception message.
                mView.uploadStuImgBack(MMKVUtil.HWImgFail, e.getMessage());
            }
        });
    }

    /**
     * Fills an UpdateStuInfoReq from stored session values, then signs and posts it. The object
     * key must be the one used for the upload, because the image path is built as bucket name +
     * "/" + key; for example, bucket "b1" and key "k9" give "b1/k9".
     */
    @Override
    public void updateStu(String verResult, String objectKey) {
        UpdateStuInfoReq updateStuInfoReq =new UpdateStuInfoReq();
        updateStuInfoReq.setExamAnswerId(((String) MMKVUtil.get(MMKVUtil.ExamAnswerID, "")));
        updateStuInfoReq.setVerResult(verResult);
        updateStuInfoReq.setVerType("1");
        updateStuInfoReq.setStudentId(((String) MMKVUtil.get(MMKVUtil.StuNo, "")));
        updateStuInfoReq.setSimilarity(((String) MMKVUtil.get(MMKVUtil.Similar, "")));
        updateStuInfoReq.setMachineType("1");
        // Device name joins manufacturer, brand and model with '+', so values X, Y and Z give
        // "X+Y+Z".
        updateStuInfoReq.setMachineName(Build.MANUFACTURER + "+" + Build.BRAND + "+" + Build.MODEL);
        updateStuInfoReq.setSystemVersion(android.os.Build.VERSION.RELEASE);
        updateStuInfoReq.setAppVersion(((String) MMKVUtil.get(MMKVUtil.AppVersion, "")));
        updateStuInfoReq.setImgPath(((String) MMKVUtil.get(MMKVUtil.HWBucketName, "")) + "/" + objectKey);
        String location = (String) MMKVUtil.get(MMKVUtil.Location, "");
        // The stored location is the JSON form of a LocationBean; the request's latitude,
        // longitude and address all come from it.
        LocationBean locationBean = new Gson().fromJson(location, LocationBean.class);
        updateStuInfoReq.setLatitude(String.valueOf(locationBean.getLatitude()));
        updateStuInfoReq.setLongitude(String.valueOf(locationBean.getLongitude()));
        updateStuInfoReq.setAddress(locationBean.getAddress());

        // The exam site address text is geocoded; when no Address comes back, the distance field
        // carries a fixed text label instead of a number.
        Address addressFromLocationName = LocationUtil.getFromLocationName(((String) MMKVUtil.get(MMKVUtil.ExamSiteAddress, "")));

        if (addressFromLocationName != null) {
            double distance = LocationUtil.getDistance(locationBean, addressFromLocationName);
            updateStuInfoReq.setSignDistance(String.valueOf(distance));
        } else {
            updateStuInfoReq.setSignDistance("考点无法定位");
        }

        // 以请求对象的全部字段作为签名参数
        Map<String, Object> paramsMap = new HashMap<>();
        // Signature keys are the Java field names of UpdateStuInfoReq, so renaming, adding or
        // removing a field there changes what is signed; getDeclaredFields does not return
        // inherited fields.
        Field[] fields = updateStuInfoReq.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // 保存访问状态
                boolean accessible = field.isAccessible();
                // 设置访问权限允许访问private
                field.setAccessible(true);
                // Values are read after every setter above has run, so the signature covers what
                // is sent; a field whose read throws is left out of the map.
                Object value = field.get(updateStuInfoReq);
                paramsMap.put(field.getName(), value);
                // 恢复访问状态
                field.setAccessible(accessible);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Hutool computes an MD5 signature from the map's keys and values, so it must run after
        // the map is complete.
        String sign = SecureUtil.signParamsMd5(paramsMap);

        // A line stamped with the time of day only (HH:mm:ss) is written to the user log before
        // the request goes out; it carries the student number, similarity and answer sheet id.
        FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) + "考生号:" + ((String) MMKVUtil.get(MMKVUtil.StuNo, "")) + "人脸相似度:" + ((String) MMKVUtil.get(MMKVUtil.Similar, "")) + "答题卡ID:" + ((String) MMKVUtil.get(MMKVUtil.ExamAnswerID, "")) + "开始更新答题卡");

        // The request body is the same object whose fields were just signed, and the signature is
        // handed to the signing API factory.
        Api.getGKServerSign(sign).updateStuInfoSign(updateStuInfoReq).compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>() {

                    @Override
                    public void _onNext(BaseBeanResponse<String> stringBaseBeanResponse) {
                        if (mView == null || ((Activity) mView).isFinishing() || stringBaseBeanResponse == null) {
                            return;
                        }
                        // Success passes an empty key, while the error path passes objectKey, so a
                        // caller can repeat updateStu with the already uploaded image without
                        // uploading again.
                        mView.updateStuBack(stringBaseBeanResponse.getCode(), stringBaseBeanResponse.getMsg(),"");
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        mView.updateStuBack(code, msg, objectKey);
                    }
                });
    }

    @Override
    public void getStuMark() {
        // Each parameter becomes a multipart/form-data part under its name; a null value would be
        // sent as an empty part.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("planId", ((String) MMKVUtil.get(MMKVUtil.KDKSJHID, "")));
        paramsMap.put("studentId", ((String) MMKVUtil.get(MMKVUtil.StuNo, "")));

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key : paramsMap.keySet()) {
            requestBodyMap.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), paramsMap.get(key) == null ? "" : paramsMap.get(key)));
        }

        Api.getGKServer().getStuMark(requestBodyMap).compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseListResponse<StudentMark>>((Activity) mView, false) {

                    @Override
                    public void _onNext(BaseListResponse<StudentMark> response) {
                        if (mView == null || ((Activity) mView).isFinishing() || response == null) {
                            return;
                        }

                        ArrayList<StudentMark> studentMarks = (ArrayList<StudentMark>) response.getData();
                        mView.getStuMarkBack(studentMarks, response.getCode(), response.getMsg());
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        // A failed request reports a null list together with the error code and
                        // message.
                        mView.getStuMarkBack(null, code, msg);
                    }
                });
    }

    @Override
    public void getAnswerSign() {
        Map<String, String> paramsMap = new HashMap<>();
        // Only the answer sheet id is sent, wrapped the same way as in getStuMark.
        paramsMap.put("examAnswerId", ((String) MMKVUtil.get(MMKVUtil.ExamAnswerID, "")));

        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (String key : paramsMap.keySet()) {
            requestBodyMap.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), paramsMap.get(key) == null ? "" : paramsMap.get(key)));
        }

        Api.getGKServer().getAnswerSign(requestBodyMap).compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<AnswerSignRes>>((Activity) mView, false) {

                    @Override
                    public void _onNext(BaseBeanResponse<AnswerSignRes> response) {
                        if (mView == null || ((Activity) mView).isFinishing() || response == null) {
                            return;
                        }

                        AnswerSignRes answerSignRes = response.getData();
                        String msg = "";

                        // The sign check runs second, so it overrides the appear message. With
                        // appear 1 and sign 2 the refusal text is shown; with appear 1 and sign 0
                        // the approval-submitted text stays; with neither set, msg stays empty.
                        if (answerSignRes.getAppear() == 1) {
                            msg = "该考生该场次已提交入场审批！";
                        }

                        switch (answerSignRes.getSign()) {
                            case 1:
                                msg = "该考生该场次已成功签到！";
                                break;
                            case 2:
                                msg = "该考生该场次已拒绝入场！";
                                break;
                        }

                        // Success always reports code -1, so the view tells outcomes apart by msg;
                        // an empty msg means neither an appear nor a sign state was set.
                        mView.getAnswerSignBack(-1, msg);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        mView.getAnswerSignBack(code, msg);
                    }
                });
    }
}
