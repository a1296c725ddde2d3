/*
 * Prepares an exam device's offline student data in stages. It asks the server for a package path,
 * downloads the package and writes it to a zip file with progress, and unpacks it. It then reads
 * the student list from the unpacked text file, computes a face feature from each photo, and
 * stores the records in the ObjectBox store. Each stage's output is the next stage's input: the
 * URL goes to downloadPkg, its Response to writeDataToDisk, the written zip to extractData, and
 * the unpacked folder to extractFeature. Request ids are read from MMKV, and heavy work runs on
 * the io scheduler with results delivered on the main thread.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.request.DataDownloadReq;
import com.calverex.pcheck.model.request.ExamRoomsReq;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.ExamRoomsRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.DataDownloadContract;
import com.calverex.pcheck.util.DateTimeUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.util.BitmapUtil;
import com.calverex.util.Zip4jUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataDownloadPresenter extends RxPresenter<DataDownloadContract.View> implements DataDownloadContract.Presenter {
    /**
     * Used by download to bind the request to the Activity's DESTROY event, so RxLifecycle
     * disposes the subscription when the Activity is destroyed.
     */
    LifecycleProvider<ActivityEvent> provider;

    /**
     * The view is not set here; mView comes from the RxPresenter base and is cast to Activity in
     * almost every callback.
     */
    public DataDownloadPresenter(LifecycleProvider<ActivityEvent> provider) {
        this.provider = provider;
    }

    /**
     * Reads the exam point, institution, plan and time unit ids from MMKV, adds either logic rooms
     * or a room id string, and requests the package path. downloadUrl carries either a URL or a
     * message, and its first argument tells them apart. Code 1 yields the stored IP (or
     * DefaultIP), then "/", then the returned data. Any other code, or a transport error, passes
     * that code with the server message.
     */
    @Override
    public void download() {
        // Defaults to false, so with no stored flag the plain room id branch is used.
        boolean isLogic = (boolean) MMKVUtil.get(MMKVUtil.IsLogic, false);
        DataDownloadReq dataDownloadReq = new DataDownloadReq();
        dataDownloadReq.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        dataDownloadReq.setJgId((String) MMKVUtil.get(MMKVUtil.JGID, ""));
        dataDownloadReq.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        dataDownloadReq.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        //逻辑考场
        if (isLogic) {
            String chooseExamRoomListJson = (String) MMKVUtil.get(MMKVUtil.ChooseExamRoomListJson, "");
            // An empty stored string makes Gson return null, and that null is then set as the
            // logic room list.
            List<ExamRooms> examRooms = new Gson().fromJson(chooseExamRoomListJson, new TypeToken<List<ExamRooms>>() {
            }.getType());
            dataDownloadReq.setLogicExamRooms(examRooms);
        } else {
            // The stored room id value is sent as one string, without being split or parsed.
            dataDownloadReq.setRoomId((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, ""));
        }
        Api.getGKServer().dataDownload(dataDownloadReq).compose(RxHelper.handleResult())
                .compose(provider.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxObserver<BaseBeanResponse<String>>((Activity) mView, false) {
                    @Override
                    public void _onNext(BaseBeanResponse<String> baseBeanResponse) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            // A null response is dropped silently, so the view gets no downloadUrl
                            // call at all in that case.
                            if (baseBeanResponse != null) {
                                if (baseBeanResponse.getCode() == 1) {
                                    mView.downloadUrl(1, MMKVUtil.get(MMKVUtil.IP, MMKVUtil.DefaultIP) + "/" + baseBeanResponse.getData());
                                } else {
                                    mView.downloadUrl(baseBeanResponse.getCode(), baseBeanResponse.getMsg());
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(int eCode, String errMsg) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.downloadUrl(eCode,errMsg);
                        }
                    }
                });

    }

    /**
     * Enqueues the Retrofit call asynchronously and hands the whole Response to the view without
     * checking its HTTP status or reading the body. A network failure calls the same downloadStart
     * with null, so the view must treat null as failure.
     */
    @Override
    public void downloadPkg(String downloadUrl) {
        Api.getGKServer().downloadApp(downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null != mView && !((Activity) mView).isFinishing()) {
                    mView.downloadStart(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (null != mView && !((Activity) mView).isFinishing()) {
                    mView.downloadStart(null);
                }
            }
        });
    }

    /**
     * Streams the response body into fileZip on the io thread in 4096-byte chunks and emits the
     * written fraction as progress. An error reports downloadStart(null), the same signal
     * downloadPkg gives for a network failure, so the view handles both alike. Completion reports
     * downloadSuccess.
     */
    @Override
    public void writeDataToDisk(Response<ResponseBody> response, File fileZip) {
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                // body() can be null for an unsuccessful response. The NullPointerException from
                // contentLength then lands in the catch below.
                ResponseBody body = response.body();
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    byte[] fileReader = new byte[4096];

                    long fileSize = body.contentLength();
                    long fileSizeDownloaded = 0;
                    inputStream = body.byteStream();
                    // FileOutputStream truncates any existing file at this path, so a previous
                    // package is overwritten rather than appended to.
                    outputStream = new FileOutputStream(fileZip);

                    while (true) {
                        int read = inputStream.read(fileReader);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(fileReader, 0, read);
                        fileSizeDownloaded += read;
                        // Progress is the fraction of contentLength written so far. For example,
                        // 4096 bytes of an 8192-byte body gives 0.5. It is skipped when the length
                        // is unknown (-1).
                        if (fileSize > 0) {
                            emitter.onNext(fileSizeDownloaded * 1.0f / fileSize);
                        }
                    }
                    outputStream.flush();
                    // Completion is only signalled after a full read and flush. A failure (no body
                    // or a write error) goes to onError, which shows the download as failed.
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // tryOnError delivers the error only if the downstream has not been disposed,
                    // and returns false instead of throwing otherwise.
                    emitter.tryOnError(e);
                } finally {
                    // Closing happens after the terminal event has already been emitted, so a
                    // close failure is only logged and never reaches the view.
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
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Float aFloat) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.downloadProgress(aFloat);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.downloadStart(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.downloadSuccess();
                        }
                    }
                });
    }

    /**
     * Unpacks fileZip into extractFilePath on the io thread. Zip4jUtils' start callback emits 0,
     * which the subscriber maps to extractDataStart. Later fractions map to extractDataProgress,
     * and completion maps to extractDataSuccess. A false return from extractZip becomes an
     * IOException, which the view sees as datawrong.
     */
    @Override
    public void extractData(File fileZip, String extractFilePath) {
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                boolean extracted = Zip4jUtils.extractZip(fileZip, null, extractFilePath, new Zip4jUtils.ExtractFileCallBack() {
                    @Override
                    public void onStart() {
                        emitter.onNext(0f);
                    }

                    @Override
                    public void onProgress(long fileProgress, long fileTotalLen) {
                        // A zero or unknown total skips the emit, avoiding a division by zero. A
                        // real progress of 0, such as 0 of 500 bytes, gives 0f and is shown as a
                        // second start.
                        if (fileTotalLen > 0) {
                            emitter.onNext(fileProgress * 1.0f / fileTotalLen);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
                // If the callback already signalled onComplete, the stream is terminated and
                // tryOnError does not deliver this error.
                if (!extracted) {
                    emitter.tryOnError(new IOException("extract failed: " + fileZip));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Float aFloat) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            if (aFloat == 0f) {
                                mView.extractDataStart();
                            } else {
                                mView.extractDataProgress(aFloat);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.datawrong();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.extractDataSuccess();
                        }
                    }
                });
    }

    /**
     * Reads answerAndStuString.txt from the fileName folder under fileExtractParent and parses it
     * as a list of students. It builds one StudentInfoDB per student and adds a face feature when
     * the student's photo is present. The whole list is saved in one ObjectBox put before
     * completing. Emitted values are signals rather than progress: 0 for start and -1 for unusable
     * data. Per-student progress goes straight to extractFeatureProgress with the 1-based index
     * and the total.
     */
    @Override
    public void extractFeature(Context context, File fileExtractParent, String fileName) {
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                // Sent before any file access, so the view shows the start state even if reading
                // fails right after.
                emitter.onNext(0f);
                //人脸提取
                File studentInfoFile = new File(fileExtractParent, fileName + File.separator + "answerAndStuString.txt");
                // If the file is missing or unreadable, the exception is only logged and this
                // stays empty. Gson then returns null, which leads to the -1 signal.
                String studentInfoJson = "";
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStreamReader = new InputStreamReader(new FileInputStream(studentInfoFile), "UTF-8");
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String stringTemp;
                    // readLine drops the line breaks, so the JSON is rebuilt as one string from
                    // all lines.
                    while ((stringTemp = bufferedReader.readLine()) != null) {
                        studentInfoJson += stringTemp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStreamReader != null) {
                        inputStreamReader.close();
                    }
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
                List<StudentInfoRes.Data> studentInfoResDataList = new Gson().fromJson(studentInfoJson, new TypeToken<List<StudentInfoRes.Data>>() {
                }.getType());
                // A JSON "[]" passes this check, so zero rows are stored and success is still
                // reported.
                if (studentInfoResDataList != null) {
                    int dataSize = studentInfoResDataList.size();
                    ArrayList<StudentInfoDB> studentInfoDBList = new ArrayList<>();
                    for (int i = 0; i < dataSize; i++) {
                        StudentInfoRes.Data data = studentInfoResDataList.get(i);
                        StudentInfoDB studentInfoDB = new StudentInfoDB();
                        StudentInfoRes.Student student = data.getStudent();
                        StudentInfoRes.ExamAnswer examAnswer = data.getExamAnswer();
                        studentInfoDB.stuNo = student.getStuNo();
                        studentInfoDB.stuName = student.getStuName();
                        studentInfoDB.idCard = student.getIdCard();
                        String imgPath = student.getImgPath();
                        if (imgPath != null) {
                            // Keeps only the file name: "photos/2/a.jpg" becomes "a.jpg". With no
                            // slash, lastIndexOf gives -1, plus 1 is 0, so the whole string is
                            // kept.
                            imgPath = imgPath.substring(imgPath.lastIndexOf("/") + 1);
                        }
                        studentInfoDB.imgPath = imgPath;
                        studentInfoDB.examAnswerId = examAnswer.getId();
                        studentInfoDB.examSiteAddress = examAnswer.getExamSiteAddres();
                        studentInfoDB.seat = examAnswer.getSeat();
                        studentInfoDB.fileName = fileName;

                        //从磁盘获取照片
                        File imgPathFile = new File(fileExtractParent, fileName + File.separator + "studentImg" + File.separator + imgPath);
                        // Photos are looked up in the studentImg folder of the same unpacked
                        // package. A null imgPath becomes the literal "null" in this path.
                        if (imgPathFile.exists()) {
                            // 文件转bitmap
                            Bitmap localBitmap = BitmapFactory.decodeFile(imgPathFile.getAbsolutePath());
                            //图像超过1M则压缩到150左右
                            if (imgPathFile.length() > 1024 * 1024) {
                                localBitmap = BitmapUtil.getZoomImage(localBitmap, 150);
                            }
                            // The result's feature field is stored on the record as returned by
                            // the engine helper of AlgorithmUtils.
                            studentInfoDB.feature = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(localBitmap, null, false).feature;
                        } else {
                            if (null != mView && !((Activity) mView).isFinishing()) {
                                // The student is still saved below without a feature, and the view
                                // only gets the student number.
                                mView.extractFeatureFail(studentInfoDB.stuNo);
                            }
                        }
                        // Every parsed student is added, whether or not a feature was computed.
                        studentInfoDBList.add(studentInfoDB);
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.extractFeatureProgress(i + 1, dataSize);
                        }
                    }
                    // A single batch put after the loop means an exception on any student stores
                    // nothing. That exception becomes onError, which the view sees as datawrong.
                    ObjectBoxManager.getInstance().put(studentInfoDBList);
                    emitter.onComplete();
                } else {
                    // No onComplete follows this, so extractFeatureSuccess is not called when the
                    // list is null.
                    emitter.onNext(-1f);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Float aFloat) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            // Values other than 0 and -1 are never emitted here, so no other
                            // branch is needed.
                            if (aFloat == 0f) {
                                mView.extractFeatureStart();
                            } else if (aFloat == -1f) {
                                mView.datawrong();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.datawrong();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            mView.extractFeatureSuccess();
                        }
                    }
                });

    }

    /**
     * Fetches the exam room list only to read the server's current time from it. The request uses
     * the stored point, plan, time unit and user ids, with the legacy room flag from StayExam
     * defaulting to "0". The legacyRoom argument does not go into the request. It only picks which
     * DateTimeUtil interval is computed between examTime and the server time.
     */
    @Override
    public void getServerTime(String examTime, String legacyRoom) {
        ExamRoomsReq examRoomsReq = new ExamRoomsReq();
        examRoomsReq.setPlaceId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        examRoomsReq.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        examRoomsReq.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        examRoomsReq.setUserId((String) MMKVUtil.get(MMKVUtil.USERID, ""));
        examRoomsReq.setLegacyRoom((String) MMKVUtil.get(MMKVUtil.StayExam, "0"));
        Api.getGKServer().getExamRooms(examRoomsReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<ExamRoomsRes>>((Activity) mView, true) {
                    @Override
                    public void _onNext(BaseBeanResponse<ExamRoomsRes> response) {
                        if (null != mView && !((Activity) mView).isFinishing()) {
                            if (null != response) {
                                String serverTime = response.getData().getNow();
                                // "1" selects the stay-exam interval; any other value, including
                                // null, selects the minute interval.
                                if ("1".equals(legacyRoom)) {
                                    mView.getServerTimeBack(DateTimeUtil.getStayExamInterval(examTime, serverTime));
                                } else {
                                    mView.getServerTimeBack(DateTimeUtil.getMinuteInterval(examTime, serverTime));
                                }
                            }
                        }
                    }

                    @Override
                    public void _onError(int eCode, String errMsg) {
                        // Unlike the other callbacks, this does not check whether the view is null
                        // or finishing before showing the non-cancellable "failed to get server
                        // time" dialog.
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView, "获取服务器时间失败", "", null);
                    }
                });
    }
}
