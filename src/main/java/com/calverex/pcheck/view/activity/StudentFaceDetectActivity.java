/*
 * Runs a face comparison screen that checks a live camera face against either one downloaded
 * reference photo (when is1To1 is set) or a student feature list loaded through the presenter.
 * Once the reference data arrives, openCamera attaches a camera fragment and schedules runTask.
 * Camera frames, clipped to the mask's transparent rectangle, are queued into an FFCompareRunnable
 * running on its own thread. Results come back through a main-looper Handler to doLast, which
 * turns the final frame into a photo, stores the similarity and student fields with MMKVUtil and
 * opens a pass or fail screen. The worker reads featureCache and studentMap, so they must be
 * filled before runTask starts it.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.algorithmbase.BaseFace;
import com.calverex.algorithmbase.ErrorCode;
import com.calverex.algorithmbase.FaceParameterConfig;
import com.calverex.algorithmbase.FaceResult;
import com.calverex.algorithmbase.thread.CompareResult;
import com.calverex.algorithmbase.thread.FFCompareRunnable;
import com.calverex.algorithmbase.thread.MatchScore;
import com.calverex.algorithmbase.thread.NV21Frame;
import com.calverex.audiotrack.AudioTrackHelper;
import com.calverex.audiotrack.SoundPoolManager;
import com.calverex.c1.Camera1Fragment;
import com.calverex.c1.Camera1MaskBuilder;
import com.calverex.c1.Camera1ParamsManager;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.camera.CameraLens;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.db.StudentInfoDB_;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.presenter.DetectPresenter;
import com.calverex.pcheck.presenter.contract.DetectContract;
import com.calverex.pcheck.util.CameraConfigUtils;
import com.calverex.pcheck.util.LiveDataBus;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.widget.PopupWindowCheckState;
import com.calverex.util.BitmapUtil;
import com.calverex.util.ButtonUtil;
import com.calverex.util.FileUtil;
import com.calverex.util.NV212BitmapTransfer;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：人证比对页面
 */
public class StudentFaceDetectActivity extends BaseActivity<DetectPresenter> implements DetectContract.View {


    /**
     * Turns NV21 frame bytes into a Bitmap in doLast; it is created in initData and released in
     * onDestroy.
     */
    NV212BitmapTransfer transfer = null;
    @BindView(R.id.tv_exam_time)
    TextView tvExamTime;
    @BindView(R.id.tv_exam_room)
    TextView tvExamRoom;
    @BindView(R.id.cl_status)
    ConstraintLayout clStatus;
    @BindView(R.id.tv_signstatus)
    TextView tvSignStatus;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_unsign)
    TextView tvUnSign;
    @BindView(R.id.tv_meglive)
    TextView tvMeglive;

    /**
     * Blocks re-entry into the frame callback: it is set to true while one frame is wrapped and
     * offered, and reset right after.
     */
    private boolean isProcessing;

    /**
     * Filled by onMaskCreated. Every frame's clipRect is this same Rect instance, so a later mask
     * change is also seen by frames already queued.
     */
    private Rect validRect = new Rect();
    private FaceParameterConfig faceParameterConfig = null;
    /**
     * Null means the worker was never started or was cancelled. isNotRunOrPaused treats null as
     * paused, so frames are dropped until runTask builds a new one.
     */
    private FFCompareRunnable runnable = null;
    private CameraLens config;
    /**
     * Throttles the "not live" toast. Zero means no NOT_LIVE message has come in yet.
     */
    private long lastTime;
    /**
     * Match threshold built by putting "0." in front of the stored setting. For example, a stored
     * 85 becomes "0.85", which parses to 0.85f.
     */
    private float PASSVALUE;
    /**
     * In one-to-one mode downloadBitmapBack adds a single pair to this list. In one-to-many mode
     * getDataFromDBBack swaps in the presenter's list before the camera opens, so the worker
     * receives the filled list.
     */
    private List<Pair<String, BaseFace>> featureCache;
    /**
     * Only set in one-to-many mode. It maps the person id passed to the feature listener to that
     * student's stored feature.
     */
    private Map<String, StudentInfoDB> studentMap;
    /**
     * Used twice: once to load the student data and once in doLast to look up the matched card
     * number.
     */
    private String fileName;
    /**
     * Kept so the retry button in downloadBitmapBack can download the same photo again.
     */
    String imgAddress;
    private PopupWindowCheckState popupWindowCheckState;

    /**
     * 功能描述: 初始化presenter
     */
    @Override
    public DetectPresenter initPresenter() {
        return new DetectPresenter();
    }

    /**
     * Runs on the main looper, so doLast and the toasts run on the UI thread even though the
     * worker sends the messages. SUCCESS and OVERTIME_LIVE both go to doLast, which reads the
     * matched and live flags from the result itself.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ErrorCode.SUCCESS: {
                    if (msg.obj instanceof CompareResult) {
                        doLast((CompareResult) msg.obj);
                    }
                    break;
                }
                case FFCompareRunnable.OVERTIME_LIVE: {
                    if (msg.obj instanceof CompareResult) {
                        doLast((CompareResult) msg.obj);
                    }
                    break;
                }
                case FFCompareRunnable.NOT_LIVE: {
                    // The first NOT_LIVE only records the time, and a toast appears only for a
                    // later one more than 5000 ms after it. For example, messages at 0 s, 3 s and
                    // 6 s give one toast at 6 s, and lastTime moves to 6 s.
                    if (lastTime == 0) {
                        lastTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastTime > 5000) {
                            lastTime = System.currentTimeMillis();
                            showLongToast("三维立体检测不通过");
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        transfer = new NV212BitmapTransfer(this);
        //拿相机参数
        config = CameraConfigUtils.loadCameraLens();
        faceParameterConfig = FaceParameterConfig.toConfig();
        featureCache = new ArrayList<>();
        // is1To1 chooses which stored setting supplies the threshold. The value must be set before
        // runTask hands it to the worker.
        PASSVALUE = Float.parseFloat(is1To1 ? "0." + MMKVUtil.get(MMKVUtil.OneSimilar, MMKVUtil.Similarity) :
                "0." + MMKVUtil.get(MMKVUtil.MoreSimilar, MMKVUtil.Similarity));
        // The sign counts are requested 500 ms later through mHandler, so onDestroy's
        // removeCallbacksAndMessages also drops this request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getSignStatus();
            }
        }, 500);
        // In both modes the camera opens only from the presenter callback (downloadBitmapBack or
        // getDataFromDBBack). If loading fails, no frames are ever compared.
        if (is1To1) {
            imgAddress = (String) MMKVUtil.get(MMKVUtil.StudentImgAddress, "");
            showLoadingDialog(mContext, getString(R.string.downloading_img));
            mPresenter.downloadBitmap(this, imgAddress);
        } else {
            fileName = (String) MMKVUtil.get(MMKVUtil.FileName, "");
            mPresenter.getDataFromDB(fileName);
        }
        popupWindowCheckState = new PopupWindowCheckState(mContext);
        // Any "refresh" message posted on this bus re-requests the signed and unsigned counts.
        LiveDataBus.get().with("refresh", String.class).observe(this, message -> {
            if (TextUtils.equals("refresh", message)) {//收到refresh通知时重新获取签到人数
                Log.e("SignInfoActivity", "收到刷新通知");
                mPresenter.getSignStatus();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The right-hand text asks the presenter for the check-state list. The answer comes back
        // in getCheckStateListBack.
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getResources().getString(R.string.face_detect))
                .setRightText(getString(R.string.check_state))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setTvRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.getCheckStateList();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tvSignStatus.setVisibility(View.VISIBLE);
        clStatus.setVisibility(View.VISIBLE);
        String showTime = (String) MMKVUtil.get(MMKVUtil.ExamTime, "");
        tvExamTime.setText(showTime);
        String choseExamRoom = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
        tvExamRoom.setText(choseExamRoom);
        tvMeglive.append(isMegLive ? "开" : "关");
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_facedetect;
    }

    /**
     * Opens the sign info screen with the two counts. The counts must already be loaded, because
     * both texts are empty until getSignStatusBack fills them.
     */
    @OnClick({R.id.tv_signstatus})
    protected void onClick(View view) {
        if (view.getId() == R.id.tv_signstatus) {
            // Repeated taps within ButtonUtil's fast-click window are ignored.
            if (ButtonUtil.isFastClick(view)) return;
            String Sign = tvSign.getText().toString();
            String UnSign = tvUnSign.getText().toString();
            if (TextUtils.isEmpty(Sign) || TextUtils.isEmpty(UnSign)) {
                CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,
                        getString(R.string.tips_gettingsign), "", null);
            } else {
                // The worker is paused, not cancelled, so it can be resumed when the sign info
                // screen returns. While paused, every camera frame is dropped.
                pauseCompareTask();
                Intent intent = new Intent(this, SignInfoActivity.class);
                // The texts come from String.valueOf of ints in getSignStatusBack, so parsing them
                // back as integers matches how they were written.
                intent.putExtra(MMKVUtil.Sign, Integer.parseInt(Sign));
                intent.putExtra(MMKVUtil.UnSign, Integer.parseInt(UnSign));
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_CANCELED return for request 1 resumes the worker. Any other result code
        // leaves it paused.
        if (requestCode == 1 && resultCode == RESULT_CANCELED && runnable != null) {
            runnable.resume();
        }
    }


    /**
     * 功能描述: 界面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeFragment();
        // Pending delayed steps (sign counts, starting the worker) and queued results must not
        // run once the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Cancelling nulls runnable, so the frame callback stops offering frames. transfer is
        // released last because only doLast, whose messages were already removed, uses it.
        cancelCompareTask();
        if (transfer != null)
            transfer.destroy();
    }

    /**
     * 功能描述: 打开相机
     */
    private void openCamera() {
        // If a camera fragment already exists, only the prompt sound plays. runTask is still
        // scheduled below in both cases.
        if (getFragment() == null) {
            //打开相机并捕获 判断当前人脸
            int mCameraId = Integer.parseInt(Camera1ParamsManager.getInstance().getCameraId());
            Camera1Fragment cameraFragment = new Camera1Fragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("solutionVisible", false);
            bundle.putInt("backgroundColor", Color.WHITE);
            bundle.putInt("solutionTextColor", Color.WHITE);
            bundle.putBoolean("backPageVisible", false);
            bundle.putBoolean("maskVisible", true);
            bundle.putBoolean("scannerVisible", false);
            bundle.putBoolean("settingVisible", false);
            bundle.putInt("mCameraId", mCameraId);
            bundle.putBoolean("switchVisible", true);
            cameraFragment.setArguments(bundle);
            cameraFragment.setCallback(new Camera1Fragment.CameraLifeCycleCallback() {

                @Override
                public void onViewCreated(Map<String, View> map) {

                }

                @Override
                public void onBack() {

                }

                @Override
                public void onOpenCamera() {
                    //打开摄像头提示
                    AudioTrackHelper.getInstance().play("camera.pcm");
                }

                @Override
                public void notFoundCamera() {

                }

                @Override
                public void createMaskBuilder(boolean portrait, Camera1MaskBuilder builder) {
                    builder.transparentRatio(0.85f).color(Color.WHITE);
                }

                @Override
                public void onMaskCreated(boolean portrait, Camera1MaskBuilder builder) {
                    //创建完成
                    validRect.set(builder.getTransparentRectInFrame());
                }

                @Override
                public void frame(int cameraId, int displayOrientation, int rotation, byte[] frameData, int width, int height) {
                    //人脸识别逻辑
                    if (!isProcessing && !isNotRunOrPaused()) {
                        isProcessing = true;
                        NV21Frame frame = new NV21Frame(frameData, width, height);
                        frame.facing = cameraId;
                        frame.clipRect = validRect;
                        // Facing 0 uses the back clip and 1 uses the front clip from the saved
                        // CameraLens. Any other facing value leaves the rotation and clip unset.
                        switch (frame.facing) {
                            case 0: {
                                frame.frameRotation = rotation;
                                frame.clip = config.backClip;
                                break;
                            }
                            case 1: {
                                frame.frameRotation = rotation;
                                frame.clip = config.frontClip;
                                break;
                            }
                        }

                        // The frame's nv21 is checked for null before queuing. When it is null, a
                        // camera configuration error toast is shown instead.
                        if (frame.nv21 == null) {
                            showToast("摄像头参数配置错误!");
                        } else {
                            //提交给算法比对
                            offerFrame(frame);
                        }
                        isProcessing = false;
                    }
                }

                @Override
                public boolean onFlashTorch(ImageView ivFlash, int newFlashMode, List<String> supportedFlashModes, Bundle extras) {
                    return false;
                }

                @Override
                public void onCameraClosed() {

                }

                @Override
                public void onShutter(int orientation, int rotation, int facing, byte[] data, int width, int height) {

                }

            });
            getSupportFragmentManager().beginTransaction().add(R.id.fy_fragment_container, cameraFragment, "_camera").commitAllowingStateLoss();
        } else {
            AudioTrackHelper.getInstance().play("camera.pcm");
        }
        // Starting the worker 500 ms after the fragment is added gives the camera time to start.
        // Calling runTask again does nothing while a worker exists.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        }, 500);
    }

    /**
     * 功能描述: 获取相机Fragment
     */
    public final Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag("_camera");
    }

    /**
     * 功能描述: 移除相机Fragment
     */
    public void removeFragment() {
        Fragment cameraFragment = getFragment();
        if (cameraFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(cameraFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 功能描述: 人脸检测是否未启动或已暂停
     */
    private boolean isNotRunOrPaused() {
        if (runnable == null) {
            return true;
        } else {
            return runnable.isPaused();
        }
    }

    /**
     * 功能描述: 启动人脸检测
     */
    private void runTask() {
        // Builds and starts a worker only when none exists. The threshold, attribute config and
        // feature cache are all set before its thread starts.
        if (runnable == null) {
            runnable = new FFCompareRunnable();
            runnable.setHandler(mHandler);
            runnable.initFrameQueue();
            runnable.setScoreThreshold(PASSVALUE);
            runnable.setLoadFaceAttribute(true, faceParameterConfig);
            runnable.setCache(featureCache, new FFCompareRunnable.LoadFaceFeatureListener() {
                @Override
                public byte[] faceFeature(String personId) {
                    // In one-to-one mode the personId is ignored and the single cached feature is
                    // returned. In one-to-many mode the feature is looked up in studentMap by
                    // personId.
                    return is1To1 ? featureCache.get(0).second.feature : studentMap.get(personId).feature;
                }
            });
            // When isMegLive is set, the live engine must initialise before the thread starts. On
            // failure only a toast is shown, runnable stays assigned and no thread runs.
            if (isMegLive) {
                runnable.setMegLive(isMegLive);
                if (runnable.initLiveEngine(this)) {
                    new Thread(runnable).start();
                    runnable.resume();
                } else {
                    Toast.makeText(this, "三维立体引擎开启失败", Toast.LENGTH_LONG).show();
                }
            } else {
                new Thread(runnable).start();
                runnable.resume();
            }
        }
    }

    private void cancelCompareTask() {
        // Cancels the worker and clears the reference, so the next runTask builds a fresh instance
        // instead of reusing a finished one.
        if (runnable != null) {
            runnable.cancel();
            runnable = null;
        }
    }

    /**
     * Keeps the instance so onActivityResult can resume it.
     */
    public void pauseCompareTask() {
        if (runnable != null) {
            runnable.pause();
        }
    }

    private void offerFrame(NV21Frame frame) {
        if (runnable != null) {
            runnable.offer(frame);
        }
    }

    /**
     * 功能描述: 算法比对返回
     */
    public void doLast(CompareResult result) {
        // The result carries a "not live" flag, so liveness is its negation.
        boolean isPass = result.isMatched();
        boolean isLive = !result.isNotLive();
        // Cancelling first means no further results reach the handler. Each retry path below
        // restarts comparing by calling runTask, which creates a new worker.
        cancelCompareTask();
        //NV21数据转成图片
        Bitmap bitmap = transfer.transfer(result.getNv21(), result.getWidth(), result.getHeight());
        //判断转换后的图片能否提取特征
        FaceResult faceResult = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(bitmap, faceParameterConfig, false);
        // The frame that produced the result is checked again for an extractable face. On failure,
        // the raw bitmap is saved under a name built from Date.toString() plus ".jpg", and the
        // user can retry (runTask) or leave (finish).
        if (faceResult.errorCode != ErrorCode.SUCCESS) {
            //存储下转换的照片检查
            File bitmapFile = new File(GKApplication.getAppDir(), new Date() + ".jpg");
            BitmapUtil.saveImage(bitmap,bitmapFile);
            SoundPoolManager.getInstance().playPromptSound("error");
            CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, "现场照片识别人脸失败，是否重试",
                    "", "", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            runTask();
                        }

                        @Override
                        public void onCancelBack() {
                            finish();
                        }
                    });
            return;
        }
        String title;
        // The prompt sound is "success" only when the face both matched and was live; every other
        // case plays "error".
        if (isPass && isLive) {
            title = "success";
        } else {
            title = "error";
        }
        SoundPoolManager.getInstance().playPromptSound(title);
        // The photo is shrunk with getZoomImage and turned into JPEG bytes, which go to the result
        // screen as StudentLivePhoto.
        Bitmap compressBitmap = BitmapUtil.getZoomImage(bitmap, 50);
        byte[] compareResultPhoto = BitmapUtil.bitmapToByte(compressBitmap, Bitmap.CompressFormat.JPEG);
        //保存到本地
        File liveImageFile = new File(GKApplication.getAppDir(), "stuLive.jpg");
        boolean isSuccess = BitmapUtil.saveImage(compressBitmap, liveImageFile);
        if (!isSuccess) {
            CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, "现场照片保存失败，是否重试",
                    "", "", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            runTask();
                        }

                        @Override
                        public void onCancelBack() {
                            finish();
                        }
                    });
        } else {
            Intent intent;
            MatchScore score = result.getFirst();
            // The best score is stored as a percentage with two decimals. For example, 0.8734
            // gives 87.34 and "87.34", and 0.05 gives "5.00", because "#0.00" always keeps at
            // least one integer digit.
            double similar = score.getScore() * 100;
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            String similarValue = decimalFormat.format(similar);
            MMKVUtil.put(MMKVUtil.Similar, similarValue);
            // Live and matched opens the pass screen. Live but not matched opens the fail screen
            // with a reason chosen by mode. Not live also opens the fail screen, and the stored
            // similarity is reset to "0.00".
            if (isLive) {
                if (isPass) {
                    intent = new Intent(mContext, StudentPassResultActivity.class);
                    if (!is1To1) {
                        String examNumber = score.getCardNumber();
                        // In one-to-many mode the matched card number is looked up to store the
                        // student's details; if none is found no pass screen opens and comparing
                        // starts again.
                        List<StudentInfoDB> stuList = ObjectBoxManager.getInstance().queryBy(fileName, StudentInfoDB_.stuNo, examNumber);
                        if (stuList.size() > 0) {
                            StudentInfoDB db = stuList.get(0);
                            MMKVUtil.put(MMKVUtil.StuID, db.stuNo);
                            MMKVUtil.put(MMKVUtil.StuNo, db.stuNo);
                            MMKVUtil.put(MMKVUtil.StuName, db.stuName);
                            MMKVUtil.put(MMKVUtil.ExamAnswerID, db.examAnswerId);
                            MMKVUtil.put(MMKVUtil.ExamSiteAddress, db.examSiteAddress);
                            MMKVUtil.put(MMKVUtil.Seat, db.seat);
                        } else {
                            showToast("不存在该考生号的考生");
                            runTask();
                            return;
                        }
                    }
                } else {
                    intent = new Intent(mContext, StudentFailActivity.class);
                    if (is1To1) {
                        intent.putExtra(MMKVUtil.ApplyReason, getString(R.string.applyreason_onesimilar));
                    } else {
                        intent.putExtra(MMKVUtil.ApplyReason, getString(R.string.applyreason_moresimilar));
                    }
                }
            } else {
                MMKVUtil.put(MMKVUtil.Similar, "0.00");
                intent = new Intent(mContext, StudentFailActivity.class);
                intent.putExtra(MMKVUtil.ApplyReason, getString(R.string.applyreason_livefail));
            }
            // The camera fragment is removed before the next screen starts, and this screen then
            // finishes.
            removeFragment();
            intent.putExtra(MMKVUtil.StudentLivePhoto, compareResultPhoto);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void downloadBitmapBack(Bitmap bitmap) {
        // A null bitmap means the download failed. The retry button shows the loading dialog again
        // and re-downloads from imgAddress.
        hideLoadingDialog();
        if (bitmap != null) {
            //判断照片 是否有人脸
            FaceResult faceResult = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(bitmap, faceParameterConfig, false);
            if (faceResult.errorCode == ErrorCode.SUCCESS) {
                String stuNo = (String) MMKVUtil.get(MMKVUtil.StuNo, "");
                // The pair is keyed by the stored student number. In one-to-one mode the feature
                // listener returns this entry whatever id it is given.
                Pair<String, BaseFace> pair =
                        new Pair<>(stuNo,
                                new BaseFace(AlgorithmUtils.getCurFaceEngineHelper().faceFeature(bitmap, null, false).feature));
                featureCache.add(pair);
                //打开相机
                openCamera();
                // Each outcome appends one line, stamped HH:mm:ss, with the student number, to the
                // user log file in the app directory.
                String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                String log = time + "下载照片成功，考生号:"+stuNo;
                FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, log);
            } else {
                CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, getString(R.string.student_img_no_face), "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        finish();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                String stuNo = (String) MMKVUtil.get(MMKVUtil.StuNo, "");
                String log = time + "照片检测不出人脸，考生号:"+stuNo;
                FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, log);
            }
        } else {
            CommonDialogUtils.showTipDialogWithCancel((Activity) mContext, getString(R.string.student_img_load_fail), "重试", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    showLoadingDialog(mContext, getString(R.string.downloading_img));
                    mPresenter.downloadBitmap(mContext, imgAddress);
                }

                @Override
                public void onCancelBack() {
                    finish();
                }
            });
            String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
            String stuNo = (String) MMKVUtil.get(MMKVUtil.StuNo, "");
            String log = time + "照片下载失败，考生号:"+stuNo;
            FileUtil.write(GKApplication.getAppDir(), MMKVUtil.UserLog, log);
        }
    }

    @Override
    public void getDataFromDBBack(Map<String, StudentInfoDB> studentMap, List<Pair<String, BaseFace>> featureCache) {
        // A null map means loading failed. A dialog is shown and the camera never opens, so no
        // comparison runs.
        if (studentMap != null) {
            this.studentMap = studentMap;
            this.featureCache = featureCache;
            //打开相机
            openCamera();
        } else {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.data_wrong), "", null);
        }
    }

    /**
     * Not used on this screen; it exists because the view contract requires it.
     */
    @Override
    public void uploadTeacherImgBack(int code, String message) {

    }

    @Override
    public void uploadTeacherInfoBack(int code, String message, String objectKey) {

    }

    @Override
    public void getSignStatusBack(int signCount, int unSignCount) {
        //更新签到签退人数
        tvSign.setText(String.valueOf(signCount));
        tvUnSign.setText(String.valueOf(unSignCount));
    }

    @Override
    public void getCheckStateListBack(List<CheckStateRes> checkStateRes) {
        // The list is applied and shown only while the popup is hidden. A list that arrives while
        // it is open is ignored.
        if (!popupWindowCheckState.isShowing()) {
            popupWindowCheckState.notifyData(checkStateRes);
            popupWindowCheckState.showAtLocation((View) findViewById(R.id.fy_fragment_container), Gravity.BOTTOM, 0, 0);
        }
    }
}
