/*
 * Runs a face-verification login. initData reads the pass threshold and the teacher photo address,
 * then asks the presenter to download that photo. downloadBitmapBack puts the photo's face feature
 * into featureCache, and runTask starts an FFCompareRunnable thread. The camera fragment added in
 * openCamera passes preview frames to that thread through offerFrame, and the thread reports to
 * mHandler on the main looper. The handler calls doLast, which checks the live photo, plays a
 * prompt sound, and then opens LoginFailActivity, offers a retry, or uploads the photo through the
 * presenter. The presenter's upload callbacks then open a home screen chosen by the stored role.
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
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.algorithmbase.BaseFace;
import com.calverex.algorithmbase.ErrorCode;
import com.calverex.algorithmbase.FaceParameterConfig;
import com.calverex.algorithmbase.FaceResult;
import com.calverex.algorithmbase.thread.CompareResult;
import com.calverex.algorithmbase.thread.FFCompareRunnable;
import com.calverex.algorithmbase.thread.NV21Frame;
import com.calverex.audiotrack.AudioTrackHelper;
import com.calverex.audiotrack.SoundPoolManager;
import com.calverex.c1.Camera1Fragment;
import com.calverex.c1.Camera1MaskBuilder;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.camera.CameraLens;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.presenter.DetectPresenter;
import com.calverex.pcheck.presenter.contract.DetectContract;
import com.calverex.pcheck.util.CameraConfigUtils;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.BitmapUtil;
import com.calverex.util.NV212BitmapTransfer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LoginFaceDetectActivity
        extends BaseActivity<DetectPresenter>
        implements DetectContract.View {

    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_meglive)
    TextView tvMeglive;
    /**
     * 识别后的图片
     */
    Bitmap resultBitmap = null;
    /**
     * nv21转bitmap工具
     */
    NV212BitmapTransfer transfer = null;
    /**
     * Match score threshold handed to the compare thread, built in initData from the stored
     * similarity setting.
     */
    private float PASSVALUE;
    /**
     * 老师待匹配图片
     */
    String imgAddress;
    /**
     * Similarity as a percent string with two decimals, set in doLast and sent again on every
     * upload retry.
     */
    private String similarStr;
    /**
     * 人脸识别的配置文件对象
     */
    private FaceParameterConfig faceParameterConfig = null;
    /**
     * Per-facing clip settings loaded once in initData and applied to each frame by facing.
     */
    private CameraLens config;
    /**
     * 标识当前是否正在处理帧
     */
    private boolean isProcessing;
    /**
     * 遮罩中透明区域在帧中的位置，用于裁剪帧
     */
    private Rect validRect = new Rect();

    @Override
    public DetectPresenter initPresenter() {
        return new DetectPresenter();
    }

    @Override
    protected void initData() {
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        transfer = new NV212BitmapTransfer(this);

        config = CameraConfigUtils.loadCameraLens();

        faceParameterConfig = FaceParameterConfig.toConfig();

        // The stored value becomes the fraction digits, so a stored "75" gives 0.75. A value that
        // does not form a valid float makes parseFloat throw here.
        PASSVALUE = Float.parseFloat("0." + MMKVUtil.get(MMKVUtil.OneSimilar, MMKVUtil.Similarity));
        imgAddress = (String) MMKVUtil.get(MMKVUtil.TeacherImgAddress, "");
        showLoadingDialog(this, getString(R.string.downloading_img));
        // The result arrives in downloadBitmapBack, which is the only place that starts the
        // compare thread.
        mPresenter.downloadBitmap(this, imgAddress);
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getResources().getString(R.string.face_detect))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //当前界面结束
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
        tvMeglive.append(isMegLive?"开":"关");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Runs on every focus gain. openCamera adds the fragment only when none is registered
            // under FRAGMENT_CAMERA, so refocusing does not stack cameras.
            openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // The camera fragment is removed before the compare thread is cancelled, so no new frames
        // are offered during teardown.
        super.onDestroy();
        removeFragment();
        cancelCompareTask();
        // The compare thread is cancelled and any result it already posted is dropped before the
        // transfer helper is destroyed, so doLast cannot be reached afterwards.
        mHandler.removeCallbacksAndMessages(null);
        transfer.destroy();
    }

    private void openCamera() {
        if (getFragment() == null) {
            Camera1Fragment fragment = new Camera1Fragment();
            Bundle bundle = new Bundle();
            //不显示底部方案栏
            bundle.putBoolean("solutionVisible", false);
            bundle.putInt("backgroundColor", Color.WHITE);
            bundle.putInt("solutionTextColor", Color.WHITE);
            //不显示返回按钮
            bundle.putBoolean("backPageVisible", false);
            bundle.putBoolean("maskVisible", true);
            //不显示扫描动画
            bundle.putBoolean("scannerVisible", false);
            //不显示设置按钮
            bundle.putBoolean("settingVisible", false);
            //初始后使用的摄像头
            bundle.putInt("mCameraId", 1);
            //是否显示前后切换图标
            bundle.putBoolean("switchVisible", false);
            fragment.setArguments(bundle);
            fragment.setCallback(new Camera1Fragment.CameraLifeCycleCallback() {
                @Override
                public void onOpenCamera() {
                    //使用AudioTrackHelper实现的提示音
                    AudioTrackHelper.getInstance().play("camera.pcm");
                }

                @Override
                public void onViewCreated(Map<String, View> views) {

                }

                @Override
                public void onCameraClosed() {

                }

                @Override
                public void createMaskBuilder(boolean portrait, Camera1MaskBuilder builder) {
                    // Leaves 0.8 of the mask clear. onMaskCreated later reports where that clear
                    // area falls in the camera frame.
                    builder.transparentRatio(0.8f).color(Color.WHITE);
                }

                @Override
                public void onMaskCreated(boolean portrait, Camera1MaskBuilder builder) {
                    // set copies the coordinates into the existing validRect. Frames built in the
                    // frame callback keep a reference to this same object, so they see the update.
                    validRect.set(builder.getTransparentRectInFrame());
                }

                @Override
                public void notFoundCamera() {

                }

                @Override
                public boolean onFlashTorch(ImageView view, int newFlashMode, List<String> supportedFlashMode, Bundle bundle) {
                    return false;
                }

                @Override
                public void onBack() {

                }

                @Override
                public void onShutter(
                        int orientation,
                        int rotation,
                        int facing, byte[] data, int width, int height) {

                }

                @Override
                public void frame(
                        int facing,
                        int streamRotation,
                        int frameRotation,
                        byte[] data,
                        int width,
                        int height) {
                    // Frames are dropped until the compare thread exists and is resumed, and while
                    // an earlier frame is still being handed over.
                    if (isProcessing || isNotRunOrPaused()) {
                        return;
                    }
                    isProcessing = true;

                    NV21Frame frame = new NV21Frame(data, width, height);
                    frame.facing = facing;
                    // This is the shared validRect itself, not a copy, so every queued frame crops
                    // to the latest mask area.
                    frame.clipRect = validRect;

                    // Facing 0 uses the back clip and facing 1 uses the front clip. Any other
                    // value leaves rotation and clip at NV21Frame's defaults.
                    switch (facing) {
                        case 0:
                            //back
                            frame.frameRotation = frameRotation;
                            frame.clip = config.backClip;
                            break;
                        case 1:
                            frame.frameRotation = frameRotation;
                            frame.clip = config.frontClip;
                            break;
                    }

                    // A null nv21 is treated as a bad camera configuration: a toast is shown and
                    // the frame is never queued.
                    if (frame.nv21 == null) {
                        showToast("摄像头参数配置错误!");
                    } else {
                        offerFrame(frame);
                    }

                    isProcessing = false;
                }
            });
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fy_fragment_container, fragment, FRAGMENT_CAMERA)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Tag used to add, find and remove the single camera fragment.
     */
    private static final String FRAGMENT_CAMERA = "_camera";

    public final Fragment getFragment() {
        return getSupportFragmentManager().findFragmentByTag(FRAGMENT_CAMERA);
    }

    public void removeFragment() {
        Fragment fragment = getFragment();
        if (fragment != null) {
            // Like the add in openCamera, this allows state loss, since onDestroy calls it after
            // state has been saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 比对线程未运行或已暂停时返回true
     */
    private boolean isNotRunOrPaused() {
        // Also true before runTask has run and after cancelCompareTask has cleared the field.
        return runnable == null || runnable.isPaused();
    }

    //开始比对
    private void runTask() {
        // Only one compare thread exists at a time. doLast cancels and clears it first, so a retry
        // from a dialog builds a new one.
        if (runnable == null) {
            runnable = new FFCompareRunnable();
            runnable.setHandler(mHandler);
            // The queue is set up, along with the handler, threshold and attribute loading, before
            // the thread starts, because frames can be offered as soon as it is resumed.
            runnable.initFrameQueue();
            runnable.setScoreThreshold(PASSVALUE);
            runnable.setLoadFaceAttribute(true, faceParameterConfig);
            runnable.setCache(featureCache, new FFCompareRunnable.LoadFaceFeatureListener() {
                @Override
                public byte[] faceFeature(String personId) {
                    // Always returns the feature of the first cache entry, whatever personId is
                    // passed. downloadBitmapBack adds that entry before calling runTask.
                    return featureCache.get(0).second.feature;
                }
            });
            // Defaults to true when the setting has never been stored.
            boolean isMegLive = (boolean) MMKVUtil.get(MMKVUtil.IsMegLive, true);
            if (isMegLive) {
                runnable.setMegLive(isMegLive);
                // If the live engine fails to start, only a toast is shown and no thread is
                // started.
                if (runnable.initLiveEngine(this)) {
                    new Thread(runnable).start();
                    runnable.resume();
                } else {
                    Toast.makeText(LoginFaceDetectActivity.this, "三维立体引擎开启失败", Toast.LENGTH_LONG).show();
                }
            } else {
                new Thread(runnable).start();
                runnable.resume();
            }
        }
    }

    /**
     * Pairs of account phone and the teacher photo's face feature, filled by downloadBitmapBack.
     */
    private List<Pair<String, BaseFace>> featureCache = new ArrayList<>();
    private FFCompareRunnable runnable = null;

    private void cancelCompareTask() {
        if (runnable != null) {
            runnable.cancel();
            runnable = null;
        }
    }

    public void pauseCompareTask() {
        if (runnable != null) {
            runnable.pause();
        }
    }

    //把当前帧交给比对线程
    private void offerFrame(NV21Frame frame) {
        if (runnable != null) {
            runnable.offer(frame);
        }
    }

    /**
     * Time of the last "not live" check in mHandler, used to throttle that toast.
     */
    private long lastTime;

    /**
     * 核验成功后上传现场照片，核验不成功进入核验失败界面
     *
     * @param faceMatchResult
     */
    public void doLast(CompareResult faceMatchResult) {
        // Both flags are read before cancelCompareTask, which only drops this activity's reference
        // and does not touch the result object.
        boolean isMatchFace = faceMatchResult.isMatched();
        boolean isFake = faceMatchResult.isNotLive();
        cancelCompareTask();
        byte[] ivLiveByte = null;

        Intent intent = null;
        //现场照片
        resultBitmap = transfer.transfer(
                faceMatchResult.getNv21(),
                faceMatchResult.getWidth(),
                faceMatchResult.getHeight());
        // The live frame is checked again with the face engine. Only a photo with a valid face is
        // scored, uploaded or passed to the fail screen.
        FaceResult result = AlgorithmUtils.getCurFaceEngineHelper().faceFeature(resultBitmap, faceParameterConfig, false);

        //首先判断照片中的人脸是否有效，无效时提示是否重试
        if (result.errorCode == ErrorCode.SUCCESS) {
            // Plays "success" only when the face matched and is not fake, otherwise "error". For
            // example, matched and fake gives "error".
            SoundPoolManager.getInstance().playPromptSound(isMatchFace ? isFake?"error":"success":"error");
            //缩小图片
            resultBitmap = BitmapUtil.getZoomImage(resultBitmap, 50);
            //转为Byte类型，用于在失败界面显示
            ivLiveByte = BitmapUtil.bitmapToByte(resultBitmap,
                    Bitmap.CompressFormat.JPEG);
            // Fake wins over a match: a photo judged not live goes to the fail screen even if it
            // matched.
            if (isFake) {
                intent = new Intent(mContext, LoginFailActivity.class);
                intent.putExtra(MMKVUtil.TeacherLivePhoto, ivLiveByte);
            } else if (isMatchFace) {
                // A score of 0.8234 becomes 82.34, and the "#0.00" format turns it into "82.34".
                double similar = faceMatchResult.getFirst().getScore() * 100;
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                similarStr = decimalFormat.format(similar);
                boolean isSave = BitmapUtil.saveImage(resultBitmap, new File(GKApplication.getAppDir(),
                        "teacher.jpg"));
                Log.e("haha", "size" + isSave);
                // If the save fails, intent stays null, so this activity remains open while the
                // dialog offers a rerun or finish.
                if (!isSave) {
                    CommonDialogUtils.showTipDialogWithCancel((Activity) mContext,
                            "现场照片保存失败，是否重新识别", "", "",
                            new CenterTipDialog.OnChoiceClickListener() {
                                @Override
                                public void onConfirmBack() {
                                    //重新启动识别线程
                                    runTask();
                                }

                                @Override
                                public void onCancelBack() {
                                    //当前界面结束
                                    finish();
                                }
                            });
                } else {
                    showLoadingDialog(this, getString(R.string.uploading_teacher));
                    //拿到人脸识别的相似度，上传老师照片到服务器
                    mPresenter.updateTeacherImg(similarStr);
                }
            } else {
                intent = new Intent(mContext, LoginFailActivity.class);
                intent.putExtra(MMKVUtil.TeacherLivePhoto, ivLiveByte);
            }
        } else {
            // The frame with no usable face is saved under a name built from the current Date's
            // text.
            BitmapUtil.saveImage(resultBitmap, new File(GKApplication.getAppDir(), new Date() + ".jpg"));
            SoundPoolManager.getInstance().playPromptSound("error");
            CommonDialogUtils.showTipDialogWithCancel((Activity) mContext,
                    "现场照片识别人脸失败，是否重试",
                    "", "", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            runTask();
                        }

                        @Override
                        public void onCancelBack() {
                            //当前界面结束
                            finish();
                        }
                    });
            // Returns early because the dialog decides the next step. Confirming calls runTask,
            // which builds a new thread since this one was cancelled.
            return;
        }

        // intent is set only for the fake and no-match cases, so only those leave for
        // LoginFailActivity from here.
        if (intent != null) {
            removeFragment();
            startActivity(intent);
            //当前界面结束
            finish();
        }
    }

    //人脸识别核验结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A normal result and a live-check timeout both go to doLast, but only when the
                // message carries a CompareResult.
                case ErrorCode.SUCCESS:
                case FFCompareRunnable.OVERTIME_LIVE:
                    if (msg.obj instanceof CompareResult) {
                        doLast((CompareResult) msg.obj);
                    }
                    break;
                case FFCompareRunnable.NOT_LIVE:
                    //三维立体检测不通过，最多每5秒提示一次
                    if (lastTime == 0) {
                        lastTime = System.currentTimeMillis();
                    } else if ((System.currentTimeMillis() - lastTime) > 5000) {
                        lastTime = System.currentTimeMillis();
                        showLongToast("三维立体检测不通过");
                    }
                    break;
            }
        }
    };

    @Override
    public void getCheckStateListBack(List<CheckStateRes> checkStateRes) {

    }

    @Override
    public void downloadBitmapBack(Bitmap bitmap) {
        hideLoadingDialog();
        //如果图片加载成功，就判断这张图上是否有人脸
        if (bitmap != null) {
            // The last argument differs from doLast's call on the live photo. Its meaning is set
            // by the face engine helper.
            FaceResult result = AlgorithmUtils.getCurFaceEngineHelper()
                    .faceFeature(bitmap, faceParameterConfig, true);
            //如果有人脸，就进入比对程序
            if (result.errorCode == ErrorCode.SUCCESS) {
                // The stored account phone becomes the cache key, defaulting to an empty string.
                String phone = (String) MMKVUtil.get(MMKVUtil.Phone, "");
                //当前账号的电话为key，人脸特征为value加入缓存
                featureCache.add(new Pair<>(phone, new BaseFace(result.feature)));
                runTask();
            } else {
                // A teacher photo with no usable face is final: the only choice is to close this
                // screen.
                CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,
                        getString(R.string.teacher_img_no_face), "", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                //当前界面结束
                                finish();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
            }
        } else {
            // A null bitmap means the download failed. Confirming shows the loading dialog again
            // and repeats the download with the same address.
            CommonDialogUtils.showTipDialogWithCancel((Activity) mContext,
                    getString(R.string.teacher_img_load_fail), "重试", "",
                    new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            showLoadingDialog(mContext, getString(R.string.downloading_img));
                            //重新加载老师图片
                            mPresenter.downloadBitmap(mContext, imgAddress);
                        }

                        @Override
                        public void onCancelBack() {
                            //当前界面结束
                            finish();
                        }
                    });
        }
    }

    @Override
    public void uploadTeacherImgBack(int errorCode, String errorMsg) {
        // Only HWImgFail is handled in this method; other codes do nothing here. The retry resends
        // the same similarStr.
        if (errorCode == MMKVUtil.HWImgFail) {
            hideLoadingDialog();
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,
                    errorMsg.equals("文件不一致") ? "文件不一致" : "照片提交失败",
                    "重试", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            showLoadingDialog(mContext, getString(R.string.uploading_teacher));
                            mPresenter.updateTeacherImg(similarStr);
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
        }
    }

    @Override
    public void uploadTeacherInfoBack(int errorCode, String errorMsg, String objectKey) {
        hideLoadingDialog();

        // Only code 1 counts as success. Any other code shows the server message and a retry with
        // the same similarStr and objectKey.
        if (errorCode == 1) {
            Intent intent;
            String role = (String) MMKVUtil.get(MMKVUtil.ROLE, "");
            // Role "1" opens the teacher home, and "3" or "4" open the admin home. Any other
            // value, including the empty default, shows a no-role dialog instead.
            switch (role) {
                case "1":
                    //老师进入老师主界面
                    intent = new Intent(mContext, TeacherHomepageActivity.class);
                    break;
                case "3":
                case "4":
                    //其他管理角色进入管理主界面
                    intent = new Intent(mContext, AdminHomepageActivity.class);
                    break;
                default:
                    //其他角色不跳转界面
                    intent = null;
                    break;
            }
            if (intent != null) {
                removeFragment();
                startActivity(intent);
                //当前界面结束
                finish();
            } else {
                CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,
                        getString(R.string.tips_teacher_norole),"", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                removeFragment();
                                //当前界面结束
                                finish();
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
            }
        } else {
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext,
                    errorMsg, "重试", new CenterTipDialog.OnChoiceClickListener() {
                        @Override
                        public void onConfirmBack() {
                            showLoadingDialog(mContext, getString(R.string.uploading_teacher));
                            mPresenter.updateTeacherInfo(similarStr, objectKey);
                        }

                        @Override
                        public void onCancelBack() {

                        }
                    });
        }
    }

    @Override
    public void getDataFromDBBack(Map<String, StudentInfoDB> studentMap, List<Pair<String, BaseFace>> facePairs) {

    }

    @Override
    public void getSignStatusBack(int signCount, int unSignCount) {

    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_facedetect;
    }
}
