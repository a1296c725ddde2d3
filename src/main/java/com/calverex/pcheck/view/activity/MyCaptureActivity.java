/*
 * Scans a QR code with the camera for exam check-in or, when the launch intent asks for it, for
 * cloud login. The camera opens once the preview surface exists, and a CaptureActivityHandler then
 * delivers results to handleDecode. handleDecode decrypts the text, appends query parameters from
 * MMKV storage, and either hands the URL to CloudLoginActivity or asks MyCapturePresenter for the
 * student. Presenter replies come back through the three *Back methods, which open the next screen
 * or show a dialog whose confirm button restarts scanning. Sign counts are only requested in
 * check-in mode.
 */
package com.calverex.pcheck.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.MyCapturePresenter;
import com.calverex.pcheck.presenter.contract.MyCaptureContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.widget.PopupWindowCheckState;
import com.calverex.util.ActivityUtil;
import com.calverex.util.ButtonUtil;
import com.calverex.util.DESPlus;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class MyCaptureActivity extends CaptureActivity implements SurfaceHolder.Callback, MyCaptureContract.View {

  @BindView(R.id.tv_exam_time)
  TextView tvExamTime;
  @BindView(R.id.tv_exam_room)
  TextView tvExamRoom;
  @BindView(R.id.tv_sign)
  TextView tvSign;
  @BindView(R.id.tv_unsign)
  TextView tvUnSign;
  @BindView(R.id.viewfinder_content)
  ViewfinderView viewfinderView;
  @BindView(R.id.scanner_view)
  SurfaceView surfaceView;
  @BindView(R.id.cl_status)
  ConstraintLayout clStatus;


  /**
   * True while the preview surface exists; it stops the camera from being opened twice and is
   * reset in surfaceDestroyed.
   */
  private boolean hasSurface;
  public InactivityTimer inactivityTimer;
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;

  PopupWindowCheckState popupWindowCheckState;
  private Context mContext;
  private MyCapturePresenter mPresenter;
  private Unbinder mUnbinder = null;
  /**
   * Read once from the launch intent; cloud-login mode skips the sign counts and sends decoded
   * URLs to CloudLoginActivity.
   */
  private boolean isCloudLogin;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mContext = this;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_myscanner);
    // Binding must follow setContentView, because initBaseView reads the bound views.
    mUnbinder = ButterKnife.bind(this);

    mPresenter = new MyCapturePresenter();
    if (mPresenter != null) {
      mPresenter.attachView(this);
    }

    // initData runs first because initTitleBar and initBaseView read isCloudLogin.
    initData();
    initTitleBar();
    initBaseView();
    ActivityUtil.getInstance().addActivity(this);
  }

  private void initData() {
    // CameraManager is initialised here, before initBaseView can lead to initCamera, which uses
    // CameraManager.get().
    CameraManager.init(getApplication());
    isCloudLogin = getIntent().getBooleanExtra(MMKVUtil.IsCloudLogin, false);
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
    popupWindowCheckState = new PopupWindowCheckState(mContext);
    if (!isCloudLogin) {
      // The result arrives in getSignStatusBack.
      mPresenter.getSignStatus();
    }
  }

  private void initBaseView() {
    tvExamTime.setText((String) MMKVUtil.get(MMKVUtil.ExamTime, ""));
    tvExamRoom.setText((String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList, ""));
    if (isCloudLogin) {
      clStatus.setVisibility(View.INVISIBLE);
    }
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // initData has just set hasSurface to false, so on creation the callback branch runs and the
    // camera opens in surfaceCreated.
    if (hasSurface) {
      // The surface already exists, so surfaceCreated() won't be called; init the camera here.
      initCamera(surfaceHolder);
    } else {
      // Install the callback and wait for surfaceCreated() to init the camera.
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // Both are null when initCamera passes them to the CaptureActivityHandler.
    decodeFormats = null;
    characterSet = null;
  }

  private void initTitleBar() {
    TitleBarUtil titleBarUtil = new TitleBarUtil(findViewById(android.R.id.content).getRootView());
    titleBarUtil.setTitleBarBgRes(getColor(R.color.bar_blue))
        .setTitleText(isCloudLogin?getString(R.string.title_cloudlogin):getString(R.string.info_checkin))
        .setLeftOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            onBackPressed();
          }
        })
        .setRightText(isCloudLogin?"":getString(R.string.check_state))
        .setTvRightOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mPresenter.getCheckState();
          }
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinds the views, detaches the presenter, leaves the ActivityUtil registry and shuts down
    // the inactivity timer created in initData.
    if (mUnbinder != null) {
      mUnbinder.unbind();
    }
    if (mPresenter != null) {
      mPresenter.detachView();
    }
    ActivityUtil.getInstance().removeActivity(this);
    inactivityTimer.shutdown();
  }

  @OnClick({R.id.tv_signstatus})
  protected void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_signstatus:
        if (ButtonUtil.isFastClick(view)) return;
        // The counts are read back from the text set by getSignStatusBack; an empty text, as
        // before that reply arrives, leaves that extra out of the intent.
        String sign = tvSign.getText().toString();
        String unSign = tvUnSign.getText().toString();
        Intent signIntent = new Intent(this, SignInfoActivity.class);
        if (!TextUtils.isEmpty(sign))
          signIntent.putExtra(MMKVUtil.Sign, Integer.parseInt(sign));
        if (!TextUtils.isEmpty(unSign))
          signIntent.putExtra(MMKVUtil.UnSign, Integer.parseInt(unSign));
        startActivity(signIntent);
        break;
      default:
        break;
    }
  }

  public void handleDecode(Result result, Bitmap barcode) {
    // Each scan result restarts the inactivity timer and plays the beep and vibration before the
    // text is checked.
    inactivityTimer.onActivity();
    playBeepSoundAndVibrate();
    String codeUrl = result.getText();
    if (TextUtils.isEmpty(codeUrl)) {
      Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
    } else {
      try {
        DESPlus des = new DESPlus();
        // Any exception from here on, including from decryption or the storage reads, shows the
        // decode-failed dialog instead of moving on.
        codeUrl = des.decrypt(codeUrl);
        String stayExam = (String) MMKVUtil.get(MMKVUtil.StayExam, "0");
        String planId = (String) MMKVUtil.get(MMKVUtil.KDKSJHID, "");
        // For example, a decrypted text ending in "?id=5" with stayExam "0" and planId "7" becomes
        // "?id=5&type=1&planId=7"; with stayExam "1", the legacyRoom and roomId parameters go
        // between type and planId.
        if ("1".equals(stayExam)) {// also pass the chosen legacy rooms
          String choseExamRoomIdList = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomIdList, "");
          codeUrl = codeUrl + "&type=1" + "&legacyRoom=1" + "&roomId=" + choseExamRoomIdList+ "&planId=" + planId;
        } else {
          codeUrl = codeUrl + "&type=1" + "&planId=" + planId;
        }

        if (!TextUtils.isEmpty(codeUrl)) {
          Log.e("decodeURL", codeUrl);
        }

        // Cloud login finishes this activity after handing over the URL, while check-in waits for
        // getStuInfoBack.
        if (isCloudLogin) {
          Intent intent = new Intent(this, CloudLoginActivity.class);
          intent.putExtra(MMKVUtil.CloudLoginUrl, codeUrl);
          startActivity(intent);
          this.finish();
        } else {
          mPresenter.getStuInfo(codeUrl);
        }
      } catch (Exception e) {
        CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.decode_qr_fail), "", new CenterTipDialog.OnChoiceClickListener() {
          @Override
          public void onConfirmBack() {
            // Scanning resumes only when the user confirms the dialog.
            handler.restartPreviewAndDecode();
          }

          @Override
          public void onCancelBack() {
          }
        });
      }
    }
  }

  /**
   * Opens the camera on the given surface on every call, but creates the decoding handler only
   * when none exists yet.
   */
  public void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);
    } catch (IOException | RuntimeException e) {
      CommonDialogUtils.showTipDialogNoCancel(this, "相机打开失败，请检查相机权限或是否被其他应用占用", "", null);
      // On failure the dialog has no listener and no handler is created.
      return;
    }
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceholder) {
    // surfaceCreated can fire again after surfaceDestroyed clears the flag; the flag stops a
    // second open while the surface lives.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(surfaceholder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    // Clearing the flag lets the next surfaceCreated open the camera again.
    hasSurface = false;
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  public Handler getHandler() {
    return handler;
  }

  public void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  @Override
  public void getSignStatusBack(int signCount, int unSignCount) {
    // These texts supply the counts that onClick passes to SignInfoActivity.
    tvSign.setText(String.valueOf(signCount));
    tvUnSign.setText(String.valueOf(unSignCount));
  }

  @Override
  public void getStuInfoBack(int resultCode, StudentInfoRes res) {
    // Zero means the request succeeded; if data is then null, the response's message is shown
    // instead.
    if (resultCode == 0) {// 网络请求成功
      StudentInfoRes.Data data = res.getData();
      if (data != null) {
        Intent intent = new Intent(mContext, StudentInfoActivity.class);
        intent.putExtra(MMKVUtil.StuInfo, data);
        // Passes the student data with StuInfoFrom 0, then finishes this screen.
        intent.putExtra(MMKVUtil.StuInfoFrom, 0);
        startActivity(intent);
        finish();
      } else {
        CommonDialogUtils.showTipDialogNoCancel((Activity) mContext, res.getMsg(), "", new CenterTipDialog.OnChoiceClickListener() {
          @Override
          public void onConfirmBack() {
            handler.restartPreviewAndDecode();
          }

          @Override
          public void onCancelBack() {
          }
        });
      }
    } else {
      // Any non-zero code shows the connection-failed dialog, and confirming it restarts scanning.
      CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.connect_qr_fail), "", new CenterTipDialog.OnChoiceClickListener() {
        @Override
        public void onConfirmBack() {
          handler.restartPreviewAndDecode();
        }

        @Override
        public void onCancelBack() {
        }
      });
    }
  }

  @Override
  public void getCheckStateBack(List<CheckStateRes> result) {
    // A reply that arrives while the popup is already open is dropped rather than refreshing the
    // popup.
    if (!popupWindowCheckState.isShowing()) {
      popupWindowCheckState.notifyData(result);
      popupWindowCheckState.showAtLocation((View) findViewById(R.id.fy_fragment_container), Gravity.BOTTOM, 0, 0);
    }
  }
}
