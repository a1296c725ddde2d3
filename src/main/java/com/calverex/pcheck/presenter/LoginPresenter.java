/*
 * Handles the login screen's work: turning permission names into display labels, logging in,
 * fetching the admission window, checking for an app update, downloading and writing the new APK,
 * and checking GPS and device support. Login encrypts the credentials, then saves the token, user
 * ids, role and object-storage settings through MMKVUtil, which later requests read as shared
 * state. Updates take three steps that the view drives: checkUpdate reports a newer version,
 * downloadNewApp fetches the response, and writeApkToDisk streams it to a file. Callbacks check
 * whether the activity is still open before touching the view.
 */
package com.calverex.pcheck.presenter;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.obs.services.ObsClient;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.LoginReq;
import com.calverex.pcheck.model.response.AdmissionTimeRes;
import com.calverex.pcheck.model.response.CheckUpdateRes;
import com.calverex.pcheck.model.response.LoginRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.LoginContract;
import com.calverex.util.DESPlus;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {


    @Override
    public void getPermissionNames(List<String> permissions) {
        // Labels are collected in insertion order with duplicates dropped, so read and write
        // storage give one label and both location permissions give another. A permission that
        // matches none of the three checks leaves name empty, and that empty label is also added,
        // once.
        ArrayList<String> list = new ArrayList<>();
        if (permissions != null && permissions.size() > 0) {
            for (String s : permissions) {
                String name = "";
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(s) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(s)) {
                    name = "存储权限";
                }
                if (Manifest.permission.CAMERA.equals(s)) {
                    name = "相机权限";
                }
                if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(s)
                        || Manifest.permission.ACCESS_FINE_LOCATION.equals(s)) {
                    name = "定位权限";
                }

                if (!list.contains(name)) {
                    list.add(name);
                }
            }
        }
        // An empty list is still delivered when permissions is null or empty.
        mView.permissionNamesBack(list);
    }


    /**
     * 登陆获取数据
     */
    @Override
    public void login(String username, String pwd) {

        LoginReq loginReq = new LoginReq();


        // Encryption and the request setup share one try block. If DESPlus fails, the exception is
        // only printed, no request is sent and the view gets no callback.
        try {
            DESPlus desPlus = new DESPlus();

            // Phone and password are sent encrypted, while the plain values passed in are the ones
            // saved after success.
            loginReq.setPhone(desPlus.encrypt(username));
            loginReq.setMm(desPlus.encrypt(pwd));

            Api.getGKServer()
                    .LoginNew(loginReq)
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<BaseBeanResponse<LoginRes>>(((Activity) mView)) {
                        @Override
                        public void _onNext(BaseBeanResponse<LoginRes> t) {
                            // The response may arrive after the screen has closed. Returning here
                            // skips every save below, so nothing from a late login is stored.
                            if (mView == null || ((Activity) mView).isFinishing())
                                return;
                            if (t == null) {
                                return;
                            }
                            //登录成功，将用户名、密码保存起来。方便下次登录。
                            MMKVUtil.put(MMKVUtil.Phone, username);
                            MMKVUtil.put(MMKVUtil.Password, pwd);

                            //登录成功写入我的日志
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            // The log line reads like 08:30:15:<username>:<success text> and is
                            // written through FileUtil to the user log in the app directory.
                            String time = sdf.format(new Date());
                            String s = time + ":" + username + ":登录成功";
                            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, s);

                            LoginRes data = t.getData();
                            // The token and every value below become shared state read through
                            // MMKVUtil. MyCapturePresenter, for example, reads ExamPointID and
                            // JGID from here to build its requests.
                            MMKVUtil.put(MMKVUtil.TOKEN, data.getToken());
                            String zp = "";
                            LoginRes.User user = data.getUser();
                            String xm = user.getXm();
                            if (!TextUtils.isEmpty(xm)) {
                                // xm holds two values joined by a comma, so "A,B" stores A as
                                // USERNAME and B as ExamPointName. With no comma, neither key is
                                // touched and whatever an earlier login stored remains.
                                String[] nameParts = xm.split(",");
                                if (nameParts.length > 1) {
                                    MMKVUtil.put(MMKVUtil.USERNAME, nameParts[0]);
                                    MMKVUtil.put(MMKVUtil.ExamPointName, nameParts[1]);
                                }
                            }
                            zp = user.getZp();

                            //登录成功后拼接图片地址
                            String teacherImgAddress = MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP) + "/" + zp;
                            MMKVUtil.put(MMKVUtil.TeacherImgAddress, teacherImgAddress);

                            MMKVUtil.put(MMKVUtil.JGID, user.getJgId());
                            String bmId = user.getBmId();
                            MMKVUtil.put(MMKVUtil.ExamPointID, bmId);
                            MMKVUtil.put(MMKVUtil.ROLE, user.getZt());
                            MMKVUtil.put(MMKVUtil.USERID, user.getId());

                            // The bucket, keys and endpoint are saved, and at the same time used
                            // to build the ObsClient kept on the application, so that client is
                            // ready without reading them back.
                            MMKVUtil.put(MMKVUtil.HWBucketName, data.getBucketName());
                            MMKVUtil.put(MMKVUtil.HWAccessKey, data.getAccessKey());
                            MMKVUtil.put(MMKVUtil.HWSecretKey, data.getSecretKey());
                            MMKVUtil.put(MMKVUtil.HWURL, data.getUrl());
                            ObsClient obsClient = new ObsClient(data.getAccessKey(), data.getSecretKey(), data.getUrl());
                            GKApplication.getInstance().setObsClient(obsClient);

                            // bmId is the exam point id stored above; the view is told only after
                            // every value has been saved.
                            mView.loginSuccess(bmId, zp);
                        }


                        @Override
                        public void _onError(int code, String msg) {
                            // Server and network errors show a dialog with no cancel button, and
                            // the view gets no failure callback.
                            CommonDialogUtils.showTipDialogNoCancel(((Activity) mView), msg,"", null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取入场时间
     */
    @Override
    public void getAdmissionTime() {
        // The observer here is built with false as its second argument, unlike the one in login.
        Api.getGKServer()
                .getAdmissionTime()
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<AdmissionTimeRes>>(((Activity) mView),false) {
                    @Override
                    public void _onNext(BaseBeanResponse<AdmissionTimeRes> t) {
                        if (t == null) {
                            return;
                        }
                        // There is no check that the screen is still open here, since only storage
                        // is written.
                        MMKVUtil.put(MMKVUtil.StartTime, t.getData().getAdmissionStartTime());
                        MMKVUtil.put(MMKVUtil.DeadlineTime, t.getData().getAdmissionDeadlineTime());
                    }


                    // Errors are ignored, so any previously stored start and deadline times remain
                    // in place.
                    @Override
                    public void _onError(int code, String msg) {

                    }
                });
    }

    /**
     * 检查版本更新
     */
    @Override
    public void checkUpdate(boolean isAuto, int currVersionCode) {
        // The query argument is the current time in Date.toString form, so it differs on each
        // call.
        Api.getGKServer()
                .checkUpdate(String.valueOf(new Date()))
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<CheckUpdateRes>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseBeanResponse<CheckUpdateRes> value) {
                        if (mView == null || ((Activity) mView).isFinishing() || value == null) {
                            return;
                        }
                        CheckUpdateRes data = value.getData();
                        String versionStr = data.getAppVersion();
                        // appVersion must be an integer string; it is compared with the installed
                        // version code.
                        int newVersion = Integer.parseInt(versionStr);
                        String Similar = data.getThresholdSimilarity();//人脸结果比对阈值
                        // One threshold from the server is saved under both OneSimilar and
                        // MoreSimilar.
                        MMKVUtil.put(MMKVUtil.OneSimilar, Similar);
                        MMKVUtil.put(MMKVUtil.MoreSimilar, Similar);
                        // For example, server 12 against current 11 reports an update with its
                        // download URL, forced only when appForcedUpdate is exactly "y". Server 11
                        // or lower reports no update; isAuto is passed back unchanged in every
                        // branch.
                        if (newVersion > currVersionCode) {
                            boolean Forced = "y".equals(data.getAppForcedUpdate());
                            mView.checkUpdateBack(true, newVersion, data.getAppDownUrl(), Forced, isAuto);
                        } else {
                            mView.checkUpdateBack(false, 0, null, false, isAuto);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // On error the message goes in the third argument, the slot that carries
                        // the download URL on success.
                        mView.checkUpdateBack(false, 0, msg, false, isAuto);
                    }
                });

    }

    @Override
    public void downloadNewApp(String apkUrl) {
        // onResponse hands the raw response to the view whatever its HTTP status. Only a transport
        // failure yields null, the same value writeApkToDisk sends when a write fails.
        Api.getGKServer().downloadApp(apkUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mView.updateApp(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mView.updateApp(null);
            }
        });
    }

    @Override
    public void writeApkToDisk(Response<ResponseBody> response, File file) {
        //利用RxJava将apk写入到文件中
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                //此方法运行在子线程中，不能更新ui
                ResponseBody body = response.body();
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    byte[] bytes = new byte[4096];
                    // contentLength is -1 when the length is unknown, and then only the values 0
                    // and 1 are emitted.
                    long totalLength = body.contentLength();
                    long currLength = 0;
                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(file);
                    //更新进度
                    emitter.onNext((float) 0);
                    while (true) {
                        int len = inputStream.read(bytes);
                        if (len == -1) {
                            break;
                        }
                        outputStream.write(bytes, 0, len);
                        currLength = currLength + len;
                        // For example, with a total of 10000 bytes, a first read of 4096 gives
                        // 0.4096, shown as 40.96. Reads may return fewer bytes than the 4096-byte
                        // buffer.
                        float progress = (currLength * 1.0f / totalLength);
                        // 1 is sent only once, after the flush below; an unknown length (-1)
                        // gives no progress.
                        if (totalLength > 0 && currLength < totalLength) {
                            emitter.onNext(progress);
                        }
                    }
                    outputStream.flush();
                    //更新进度（表示下载完成成功）
                    emitter.onNext((float) 1);

                } catch (Exception e) {
                    e.printStackTrace();
                    //写入失败：删除不完整的apk，并告知界面
                    file.delete();
                    // tryOnError does not throw if the subscriber is already disposed. Otherwise
                    // the error consumer turns it into updateApp(null).
                    emitter.tryOnError(e);
                } finally {
                    // Both streams are closed whether the copy succeeded or failed. A close error
                    // is only printed and never reaches the consumer.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float aFloat) throws Exception {
                        // Progress that arrives after the screen has closed is dropped.
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        // Exact comparison works here because in-loop values stay below 1, so 1
                        // comes only from the emit after the flush.
                        if (aFloat == 1) {
                            mView.updateSuccess();
                        } else if (aFloat != 0) {
                            mView.updateProgress(aFloat * 100);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (mView == null || ((Activity) mView).isFinishing()) {
                            return;
                        }
                        mView.updateApp(null);
                    }
                });
    }

    @Override
    public void isOpenGps() {
        //检查GPS是否打开
        if (!LocationUtil.isOpenGPS()) {
            mView.openGPSDialog();
        }
    }

    @Override
    public boolean checkIfSupport(String model) {
        String[] arr = new String[]{
                "honor",
                "huawei",
                "redmi",
                "xiaomi",
                "vivo",
                "realme",
                "oneplus",
                "samsung",

                "oppo",
                "blackshark",
                "meizu",

                "nubia",
                "lenovo",
                "smartisan",
                "zte",
                "liantong",
                "meitu",
                "ptac",


        };
        // Matching is by case-insensitive substring, so a model containing any entry anywhere
        // returns true. An entry also matches longer names that contain it, and an empty model
        // returns false.
        for (String s : arr) {
            if (model.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }
}
