/*
 * Uploads a local image to an OBS bucket and verifies it by downloading the stored object again.
 * The put and the Glide download run on an RxJava io thread. The result is delivered on the main
 * thread, where the two file sizes are compared and the Listener is told onComplete or onError.
 * Failures also append timestamped lines to the user log file and, when the application holds no
 * ObsClient, build one from stored credentials for later uploads.
 */
package com.calverex.pcheck.util;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.obs.services.ObsClient;
import com.obs.services.model.AccessControlList;
import com.obs.services.model.PutObjectRequest;
import com.obs.services.model.PutObjectResult;
import com.calverex.pcheck.GKApplication;
import com.calverex.util.BitmapUtil;
import com.calverex.util.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HuaweiImgUpload {

    /**
     * Callbacks arrive on the main thread, and exactly one of them fires per upload.
     */
    public interface Listener {
        void onComplete();
        void onError(Throwable e);
    }

    public static void upload(File file, String objectKey, Listener listener) {

        PutObjectRequest request = new  PutObjectRequest();
        request.setBucketName((String) MMKVUtil.get(MMKVUtil.HWBucketName, ""));
        request.setObjectKey(objectKey);
        //设置访问权限
        request.setAcl(AccessControlList.REST_CANNED_PUBLIC_READ);
        // The public-read ACL set above is what lets Glide fetch result.getObjectUrl() without OBS
        // credentials.
        request.setFile(file);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter)  {

                try {
                    // This is a blocking call, run on the io scheduler chosen by subscribeOn
                    // below. A null ObsClient throws here and lands in the catch.
                    PutObjectResult result =  GKApplication.getInstance().getObsClient().putObject(request);
                    Log.e("HuaweiImgUpload", "华为云etag"+result.getEtag());
                    Log.e("HuaweiImgUpload", "华为云url"+result.getObjectUrl());
                    Log.e("HuaweiImgUpload", "保存的华为云url"+MMKVUtil.get(MMKVUtil.HWURL, ""));

                    // download the uploaded object again to compare it with the local file
                    File downloaded = Glide.with(GKApplication.getInstance().getApplicationContext())
                            .load(result.getObjectUrl())
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    // Glide's get() blocks until the object is downloaded and returns the cached
                    // file. Only this one item is emitted, and the emitter never signals
                    // completion, so the observer finishes through onNext.
                    emitter.onNext(downloaded);
                } catch (Exception e) {
                    // The error is signalled first, so the log writes and client rebuild that
                    // follow do not change this upload's result.
                    emitter.onError(e);
                    FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) +"华为云照片提交失败:"+e.getMessage());
                    FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) +"objectKey:"+objectKey);
                    FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, new SimpleDateFormat("HH:mm:ss").format(new Date()) +"obsclient:"+(GKApplication.getInstance().getObsClient() == null?"null":"notnull"));
                    // Because the client is only rebuilt when none exists, this failing upload
                    // still reports an error, but the next call gets a client built from the
                    // stored key, secret and endpoint.
                    if (GKApplication.getInstance().getObsClient() == null) {

                        String AccessKey  = (String) MMKVUtil.get(MMKVUtil.HWAccessKey, "");
                        String SecretKey  = (String) MMKVUtil.get(MMKVUtil.HWSecretKey, "");
                        String url  = (String) MMKVUtil.get(MMKVUtil.HWURL, "");
                        GKApplication.getInstance().setObsClient(new ObsClient(AccessKey, SecretKey, url));
                    }

                }
            }
        })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File downloaded) {


                        long sizeFile = BitmapUtil.getFileSize(file);
                        Log.e("HuaweiImgUpload", "file"+sizeFile);
                        long size = BitmapUtil.getFileSize(downloaded);
                        Log.e("HuaweiImgUpload", "size"+size);
                        // Size equality is the only check. A 1024-byte local file and a 1024-byte
                        // download count as matching, and any difference reports 文件不一致.
                        if (sizeFile != size) {

                            listener.onError(new Throwable("文件不一致"));
                        } else {
                            // Calls this observer's own onComplete, which in turn notifies the
                            // listener.
                            onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                    }

                    @Override
                    public void onComplete() {

                        Log.e("HuaweiImgUpload", "onComplete");

                        listener.onComplete();
                    }
                });
    }

}
