/*
 * Drives a staged data-preparation screen: it asks the presenter for a download URL, downloads the
 * zip package, unpacks it, then extracts features. The user can then start recognition after
 * server-time, GPS and location checks. Presenter callbacks move the screen from stage to stage.
 * mHandler holds the delayed stage hand-offs, the 10 s URL polling and the 5 s location timeout,
 * and all of them are cleared in onDestroy. A one-shot location fix is requested at startup from
 * the application's shared AMap client. isFinish decides whether back needs a confirmation that
 * deletes partial files.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.mywidget.dialog.LoadingDialog;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.LocationBean;
import com.calverex.pcheck.presenter.DataDownloadPresenter;
import com.calverex.pcheck.presenter.contract.DataDownloadContract;
import com.calverex.pcheck.util.LocationUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.util.ActivityUtil;
import com.calverex.util.FileUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DataDownloadActivity extends RxAppCompatActivity implements DataDownloadContract.View {
    /**
     * Message.what used to route feature-extraction progress text through mHandler.
     */
    private static final int ExtractFeatureProgress = 0;
    private Unbinder mUnbinder = null;
    ImmersionBar mImmersionBar;
    private Context mContext;
    @BindView(R.id.tv_exam_time)
    TextView txExamTime;
    @BindView(R.id.tv_exam_room)
    TextView txExamRoom;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_start_recg)
    TextView tvStartRecg;

    /**
     * Shared by the download and unpack progress callbacks, so both throttle against the same
     * last-update time.
     */
    private long lastTimeMillis;
    private DataDownloadPresenter mPresenter;
    private File fileDownloadParent, fileExtractParent, fileDownload;
    private String fileName;
    private Handler mHandler;
    /**
     * Set once the pipeline ends, either with a final error in downloadUrl or after feature
     * extraction; until then back asks for confirmation.
     */
    private boolean isFinish;
    private LoadingDialog mDialog;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationListener aMapLocationListener;
    private LocationBean locationBean;
    private String examTime;
    private ArrayList<String> extractFailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        setContentView(R.layout.activity_datadownload);
        mUnbinder = ButterKnife.bind(this);
        mPresenter = new DataDownloadPresenter(this);

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

        initData();
        initTitleBar();
        initBaseView();
        ActivityUtil.getInstance().addActivity(this);

        fileName = (String) MMKVUtil.get(MMKVUtil.FileName, "");
        extractFailList = new ArrayList<>();
    }


    /**
     * The handler is built on the main looper so that messages sent from any thread update views
     * on the UI thread.
     */
    protected void initData() {
        fileDownloadParent = GKApplication.getFileDownloadParent();
        fileExtractParent = GKApplication.getFileExtractParent();

        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case ExtractFeatureProgress:
                        String progress = (String) msg.obj;
                        tvProgress.setText(progress);
                        break;
                }
            }
        };

        // The client is shared through GKApplication, so this screen must remove its own listener
        // when done with it.
        aMapLocationClient = GKApplication.getInstance().getLocationClient();
        // One-shot fix: the first fix stores the location, stops the client and cancels the
        // locationRunnable timeout. A failed positioning (nonzero error code) is not stored.
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() != 0) return;
                hideLoadingDialog();
                locationBean = new LocationBean(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getAddress());
                Log.e("location", aMapLocation.getAddress());
                aMapLocationClient.stopLocation();
                aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
                mHandler.removeCallbacks(locationRunnable);
            }
        };
        // Starts the positioning request at screen start so a fix is usually ready before the user
        // taps start recognition.
        aMapLocationClient.startLocation();
        aMapLocationClient.setLocationListener(aMapLocationListener);

        // Starts the pipeline; downloadUrl receives the result.
        mPresenter.download();
    }


    protected void initTitleBar() {
        TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
        titleBarUtil.setTitleText(getResources().getString(R.string.title_datadownload))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    protected void initBaseView() {
        String examRoom = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, "");
        txExamRoom.setText(examRoom);
        // The exam time comes from the launching intent rather than MMKV, and it is later sent to
        // the server-time check.
        examTime = getIntent().getStringExtra(MMKVUtil.ExamTime);
        txExamTime.setText(examTime);

        tvStatus.setText(getString(R.string.datadownload_geturl));
    }

    /**
     * Set when the user is sent to the system location settings from the GPS dialog; onResume
     * clears it on return.
     */
    private boolean isUnderAppSettingActivity = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (isUnderAppSettingActivity) {
            isUnderAppSettingActivity = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // The location client is the application's, so it is stopped and this screen's listener,
        // polling and stage runnables are released with the screen.
        aMapLocationClient.stopLocation();
        aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
        mHandler.removeCallbacksAndMessages(null);
        ActivityUtil.getInstance().removeActivity(this);
    }

    /**
     * Removes both the zip and the unpack directory, which are named from fileName in the same way
     * as downloadStart and downloadSuccess name them.
     */
    private void deleteFile() {
        File file_download = new File(fileDownloadParent, fileName + ".zip");
        FileUtil.delFile(file_download);

        File file_extract = new File(fileExtractParent, fileName);
        FileUtil.delFile(file_extract);
    }

    /**
     * Formats percentages with no decimals; for example, 0.456 * 100 = 45.6 shows as "46".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0");

    @Override
    public void downloadUrl(int code, String url) {
        if (code == 1) {
            mPresenter.downloadPkg(url);
        } else if (code == 205) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.download();
                }
            }, 10000);
        } else {
            // Marks the screen finished so back closes it without the delete confirmation.
            isFinish = true;
            tvStatus.setText(url);
            tvCancel.setVisibility(View.GONE);
        }
    }


    @Override
    public void downloadStart(Response<ResponseBody> response) {
        // A null response only shows the failure status; isFinish stays false, so back still
        // offers to delete files.
        if (response == null) {
            tvStatus.setText(getString(R.string.datadownload_fail));
            return;
        }

        tvStatus.setText(getString(R.string.datadownload_start));
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText("0%");

        fileDownload = new File(fileDownloadParent, fileName + ".zip");
        // The presenter writes the body to fileDownload and reports through downloadProgress and
        // downloadSuccess.
        mPresenter.writeDataToDisk(response, fileDownload);
    }

    @Override
    public void downloadProgress(float progress) {
        // Updates the text at most once every 500 ms; progress is a fraction, so 0.5 shows "50%".
        if (System.currentTimeMillis() - lastTimeMillis > 500) {
            lastTimeMillis = System.currentTimeMillis();
            tvProgress.setText(decimalFormat.format(progress * 100) + "%");
        }
    }


    @Override
    public void downloadSuccess() {
        tvProgress.setText("100%");
        // Unpacks into a directory named after the package under the extract root, creating it if
        // absent.
        File fileExtract = new File(fileExtractParent, fileName);
        if (!fileExtract.exists()) {
            fileExtract.mkdir();
        }

        // Hands off to unpacking after 500 ms; fileDownload is the zip that downloadStart set.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.extractData(fileDownload, fileExtract.getPath());
            }
        }, 500);
    }


    @Override
    public void extractDataStart() {
        tvStatus.setText(getString(R.string.dataextract_start));
        tvProgress.setText("0%");
    }

    @Override
    public void extractDataProgress(float progress) {
        if (System.currentTimeMillis() - lastTimeMillis > 500) {
            lastTimeMillis = System.currentTimeMillis();
            tvProgress.setText(decimalFormat.format(progress * 100) + "%");
        }
    }

    @Override
    public void extractDataSuccess() {
        tvProgress.setText("100%");

        // Starts feature extraction 500 ms later over the unpacked directory, which is located by
        // the extract root and fileName.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.extractFeature(mContext, fileExtractParent, fileName);
            }
        }, 500);
    }


    @Override
    public void extractFeatureStart() {
        tvStatus.setText(getString(R.string.extractfeature_start));
        tvProgress.setText("0");
    }

    @Override
    public void extractFeatureProgress(int curIndex, int total) {
        Message message = Message.obtain();
        message.what = ExtractFeatureProgress;
        message.obj = curIndex + "/" + total;
        mHandler.sendMessage(message);
    }


    @Override
    public void extractFeatureFail(String stuNo) {
        // Collects failed student numbers; only their count is reported when extraction finishes.
        extractFailList.add(stuNo);
    }


    @Override
    public void extractFeatureSuccess() {
        tvStatus.setText(getString(R.string.extractfeature_finish));
        isFinish = true;
        tvProgress.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvStartRecg.setVisibility(View.VISIBLE);
        if (extractFailList.size() > 0) {
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, extractFailList.size() + "人特征值提取失败", "", null);
        }
    }

    @Override
    public void datawrong() {
        CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, "数据包出错", "", null);
    }

    @Override
    public void getServerTimeBack(boolean result) {
        if (!result) {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_not_in_time), "", null);
            return;
        }

        if (!LocationUtil.isOpenGPS()) {
            CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, "需要开启定位权限，请打开GPS定位", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2);
                    isUnderAppSettingActivity = true;
                }

                @Override
                public void onCancelBack() {

                }
            });
            return;
        }

        if (locationBean == null) {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_relocation), "重试", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    // Retry restarts positioning with a fresh listener registration and arms a 5 s
                    // timeout; a successful fix cancels locationRunnable in the listener.
                    showLoadingDialog(mContext, R.style.Common_Style_LoadingDialog, null);
                    aMapLocationClient.stopLocation();
                    aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
                    aMapLocationClient.startLocation();
                    aMapLocationClient.setLocationListener(aMapLocationListener);
                    mHandler.postDelayed(locationRunnable, 5 * 1000);
                }

                @Override
                public void onCancelBack() {

                }
            });
            return;
        }

        startDetect();
    }

    private void startDetect() {
        // Persists the location as JSON and clears is1To1 before handing over to face detection;
        // this screen then closes.
        String json = new Gson().toJson(locationBean);
        MMKVUtil.put(MMKVUtil.Location, json);
        MMKVUtil.put(MMKVUtil.is1To1, false);
        startActivity(new Intent(mContext, StudentFaceDetectActivity.class));
        finish();
    }

    /**
     * Fires when no fix arrives within 5 s of a retry: it stops positioning and tells the user no
     * location was obtained.
     */
    private Runnable locationRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoadingDialog();
            aMapLocationClient.stopLocation();
            aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
            mHandler.removeCallbacks(locationRunnable);
            CommonDialogUtils.showTipDialogNoCancel((FragmentActivity) mContext, getString(R.string.tips_nolocation), "", null);
        }
    };


    @OnClick({R.id.tv_cancel, R.id.tv_start_recg})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.tv_start_recg:
                // Stay time defaults to "0" when it has not been stored.
                String staytime = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
                mPresenter.getServerTime(examTime, staytime);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Before the pipeline ends, leaving requires confirmation and deletes the partial zip and
        // unpack directory.
        if (!isFinish) {
            CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_cancel_download), "", "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    deleteFile();
                    finish();
                }

                @Override
                public void onCancelBack() {

                }
            });
        } else {
            finish();
        }
    }


    /**
     * 显示弹出框
     */
    public void showLoadingDialog(Context context, int themeResId, String msg) {
        // The dialog is created only when none exists; hideLoadingDialog sets it to null, so each
        // show after a hide builds a new one with the given theme.
        if (mDialog == null) {
            mDialog = new LoadingDialog(context, themeResId, msg);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏弹出框
     */
    public void hideLoadingDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
