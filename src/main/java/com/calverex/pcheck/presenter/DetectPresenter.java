/*
 * Loads a bitmap from a URL off the main thread, reads locally stored student records for a file
 * name, fetches sign counts and check states from the server, and uploads a teacher image followed
 * by the teacher record. Most request parameters come from values kept in MMKVUtil rather than
 * from arguments. Results reach the view only while mView is non-null and its Activity is not
 * finishing. mView must be an Activity, because every path casts it. updateTeacherImg calls
 * updateTeacherInfo only after a successful upload, passing the same object key.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calverex.algorithmbase.BaseFace;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.request.CheckStateReq;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.SignStatusRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.DetectContract;
import com.calverex.pcheck.util.HuaweiImgUpload;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.util.GlideUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DetectPresenter extends RxPresenter<DetectContract.View> implements DetectContract.Presenter {

    @Override
    public void downloadBitmap(final Context context, final String imgURL) {
        Log.e("imgURL", imgURL);
        // GlideUtil.getBitmap runs inside subscribe, which subscribeOn(Schedulers.io()) moves to
        // an IO thread. A null result is turned into an error, so the view is still answered with
        // downloadBitmapBack(null) instead of getting nothing. An exception thrown by getBitmap
        // also reaches onError through Observable.create.
        Observable<Bitmap> observable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap bitmap = GlideUtil.getBitmap(context, imgURL, false);
                if (bitmap != null) {
                    e.onNext(bitmap);
                    e.onComplete();
                } else {
                    e.onError(new Throwable());
                }
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // observeOn delivers this on the main thread, and the finishing check
                        // drops a result that arrives after the screen has started closing.
                        if (mView != null && !((Activity) mView).isFinishing()) {
                            mView.downloadBitmapBack(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null && !((Activity) mView).isFinishing()) {
                            mView.downloadBitmapBack(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getDataFromDB(String fileName) {
        // Runs synchronously on the calling thread. Records are indexed twice: infoMap by stuNo
        // for lookup, and idList in query order with a null BaseFace in each pair. A repeated
        // stuNo keeps only the last record in infoMap but appears twice in idList; for records
        // A(s1) and B(s1), the map holds B and the list has two s1 entries.
        List<StudentInfoDB> list = ObjectBoxManager.getInstance().queryByFileName(fileName);
        if (list.size() > 0) {
            Map<String, StudentInfoDB> infoMap = new HashMap<>();
            List<Pair<String, BaseFace>> idList = new ArrayList<>();

            for (StudentInfoDB info : list) {
                infoMap.put(info.stuNo, info);
                idList.add(new Pair(info.stuNo, null));
            }

            if (mView != null && !((Activity) mView).isFinishing()) {
                mView.getDataFromDBBack(infoMap, idList);
            }
        } else {
            // An empty result is reported as two nulls, not as empty collections, so the view has
            // to check for null.
            if (mView != null && !((Activity) mView).isFinishing()) {
                mView.getDataFromDBBack(null, null);
            }
        }
    }

    @Override
    public void getSignStatus() {
        boolean isLogic = (boolean) MMKVUtil.get(MMKVUtil.IsLogic, false);
        DataDownloadReq req = new DataDownloadReq();
        req.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        req.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        req.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        // IsLogic decides how rooms are sent. When true, the JSON list stored under
        // ChooseExamRoomListJson is parsed with Gson into ExamRooms objects and set as logic
        // rooms; otherwise the stored ChoseExamRoomIdList string goes into roomId. Only one of the
        // two fields is set per request.
        if (isLogic) {
            String logicJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson, "");
            List<ExamRooms> rooms = new Gson().fromJson(logicJson, new TypeToken<List<ExamRooms>>() {
            }.getType());
            req.setLogicExamRooms(rooms);
        } else {
            req.setRoomId((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        }

        Api.getGKServer().getSignStatus(req).compose(RxHelper.<BaseBeanResponse<SignStatusRes>>handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<SignStatusRes>>((Activity) mView, false) {
                    @Override
                    public void _onNext(BaseBeanResponse<SignStatusRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            mView.getSignStatusBack(bean.getData().getSign(), bean.getData().getUnsign());
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void getCheckStateList() {
        CheckStateReq req = new CheckStateReq();
        req.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        // kaocId always takes the stored ChoseExamRoomIdList, whatever IsLogic holds, unlike
        // getSignStatus, which switches on it.
        req.setKaocId((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        req.setKsjhbh((String) MMKVUtil.get(MMKVUtil.KSJHBH, ""));
        req.setSjdyId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        Api.getGKServer().getCheckState(req).compose(RxHelper.<BaseListResponse<CheckStateRes>>handleResult())
                .subscribe(new RxObserver<BaseListResponse<CheckStateRes>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseListResponse<CheckStateRes> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            List<CheckStateRes> list = bean.getData();
                            mView.getCheckStateListBack(list);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, msg, "", null);
                    }
                });
    }

    @Override
    public void updateTeacherImg(String similarity) {
        // The object key is read once and reused. The upload stores teacher.jpg under it, and on
        // success updateTeacherInfo records that same key, so the server record points at the
        // uploaded object. teacher.jpg must already be saved in the app directory before this
        // call.
        String objectKey = MMKVUtil.getObjectKey(true);
        HuaweiImgUpload.upload(new File(GKApplication.getAppDir(), "teacher.jpg")
                , objectKey, new HuaweiImgUpload.Listener() {
                    @Override
                    public void onComplete() {
                        updateTeacherInfo(similarity, objectKey);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An upload failure is reported through uploadTeacherImgBack with
                        // MMKVUtil.HWImgFail and the exception message, and updateTeacherInfo is
                        // not called.
                        if (mView != null && !((Activity) mView).isFinishing()) {
                            mView.uploadTeacherImgBack(MMKVUtil.HWImgFail, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void updateTeacherInfo(String similarity, String objectKey) {
        // Values are sent as multipart form parts, and a null value, such as a null similarity,
        // becomes an empty part. loginPicturePath joins the stored bucket name and the key with a
        // slash, so bucket "b" and key "k" give "b/k".
        Map<String, String> fields = new HashMap<>();
        fields.put("monitorTeacherId", (String) MMKVUtil.get(MMKVUtil.USERID, ""));
        fields.put("monitorTeacherName", (String) MMKVUtil.get(MMKVUtil.USERNAME, ""));
        String bucketName = (String) MMKVUtil.get(MMKVUtil.HWBucketName, "");
        fields.put("loginPicturePath", bucketName + "/" + objectKey);
        Log.e("DetectPresenter", "华为云路径" + bucketName + "/" + objectKey);
        // verResult is always sent as "1". examPlaceBioAssay is "1" when IsMegLive is true, which
        // is also its default when unset, and "0" otherwise.
        fields.put("verResult", "1");
        fields.put("similarity", similarity);
        fields.put("examPlaceBioAssay", (boolean) MMKVUtil.get(MMKVUtil.IsMegLive, true) ? "1" : "0");
        Map<String, RequestBody> params = new HashMap<>();
        for (String key : fields.keySet()) {
            params.put(key, RequestBody.create(MediaType.parse("multipart/form-data"),
                    fields.get(key) == null ? "" : fields.get(key)));
        }
        Api.getGKServer().saveTeacherInfo(params).compose(RxHelper.<BaseBeanResponse<String>>handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>((Activity) mView) {
                    @Override
                    public void _onNext(BaseBeanResponse<String> bean) {
                        if (mView != null && !((Activity) mView).isFinishing() && bean != null) {
                            // Success and failure both go through uploadTeacherInfoBack with
                            // objectKey, so the view can tie the result to the uploaded image; on
                            // failure the code and message come from RxObserver's error path.
                            mView.uploadTeacherInfoBack(bean.getCode(), bean.getMsg(), objectKey);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null && !((Activity) mView).isFinishing()) {
                            mView.uploadTeacherInfoBack(code, msg, objectKey);
                        }
                    }
                });
    }
}
