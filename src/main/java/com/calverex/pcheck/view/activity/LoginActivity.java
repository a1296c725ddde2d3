/*
 * Runs the login screen: it asks for camera, storage and location permissions, checks for a newer
 * app version, and lets the user log in only after version information has been obtained.
 * Lifecycle and widget callbacks hand work to LoginPresenter through mPresenter, and the presenter
 * answers through the LoginContract.View methods. The update path runs in this order: checkUpdate,
 * then checkUpdateBack, then downloadNewApp, then updateApp, which calls writeApkToDisk;
 * updateProgress reports the write until updateSuccess starts the installer. The flags
 * isCheckUpdate, isGetVersionInfo and isUnderAppSettingActivity are shared between these callbacks
 * to control re-checks and login.
 */
package com.calverex.pcheck.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.calverex.mywidget.PermissionDeniedDialog;
import com.calverex.mywidget.dialog.CenterEditDialog;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.LoginPresenter;
import com.calverex.pcheck.presenter.contract.LoginContract;
import com.calverex.pcheck.util.EasyPermissionsUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.ActivityUtil;
import com.calverex.util.ButtonUtil;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Response;

public class LoginActivity extends BaseActivity<LoginPresenter>
        implements LoginContract.View, EasyPermissions.PermissionCallbacks {

    /**
     * Passed to requestPermissions and checked in onPermissionsDenied, so only denials from this
     * request open the permission dialog.
     */
    private static final int REQUEST_APP_PERMISSIONS = 1;             //申请运行时权限
    /**
     * All of these must be held before onWindowFocusChanged runs the automatic update check and
     * the GPS check.
     */
    private static final String[] appPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set just before opening the app details page or the location settings page, so onResume
     * re-runs requestPermission on return; onResume resets it, so each trip triggers one re-check.
     */
    private boolean isUnderAppSettingActivity = false;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.cl_main)
    ConstraintLayout clMain;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    PermissionDeniedDialog permissionDeniedDialog;    //缺少权限弹窗
    CenterEditDialog centerEditDialog;
    /**
     * Version code reported by the update check; it becomes part of the downloaded APK's file
     * name.
     */
    int latestVersionCode;
    String versionName;
    int versionCode;
    /**
     * isCheckUpdate limits the automatic check to one run per activity instance; isGetVersionInfo
     * decides in onClick whether login may proceed.
     */
    boolean isCheckUpdate, isGetVersionInfo;                   //是否检查过更新、是否成功获取到最新版本信息
    /**
     * Assigned in updateApp and read in updateSuccess, so the install step depends on updateApp
     * having run first.
     */
    File fileNewApp;
    /**
     * Zero means no progress message has been shown yet; it is never reset, so a later download is
     * throttled from the previous timestamp.
     */
    private long lastUpdateProgressTimeMillis;
    private ProgressDialog mProgressDialog;         //进度条

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        permissionDeniedDialog = new PermissionDeniedDialog(this);
        requestPermission();   //请求权限
        // Wipes the values held in MMKVUtil each time this screen is created; onRestart does the
        // same when the user returns here.
        MMKVUtil.clear();    //清空缓存
        try {
            PackageInfo packageInfo = this.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        centerEditDialog = new CenterEditDialog(mContext).setConfirmListener(new CenterEditDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack(String editStr) {
                // The settings screen opens only when the entered text equals this exact string;
                // any other input, including empty text, does nothing.
                if ("SETTINGS_PASSWORD_PLACEHOLDER".equals(editStr)) {
                    startActivity(new Intent(mContext, SettingActivity.class));
                }
            }

            @Override
            public void onCancelBack() {

            }
        });
    }

    @Override
    protected void initBaseView() {
        // Both fields are filled only when a phone and a password are both stored; if either is
        // missing, neither is restored.
        String strPhone = (String) MMKVUtil.get(MMKVUtil.Phone, "");
        String strPsw = (String) MMKVUtil.get(MMKVUtil.Password, "");

        if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPsw)) {
            etPhone.setText(strPhone);
            etPassword.setText(strPsw);
        }
        // Example: versionName "1.2" and versionCode 5 give "1.2.5", which is stored under
        // AppVersion and shown in the label.
        String strVersion = versionName + "." + versionCode;
        MMKVUtil.put(MMKVUtil.AppVersion, strVersion);
        tvVersion.setText("当前版本：" + strVersion);

        if (!TextUtils.isEmpty(etPhone.getText().toString())) {
            ivClear.setVisibility(View.VISIBLE);
        }

        // The settings entry starts hidden; only the multi-finger touch in onTouch reveals it.
        tvSetting.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing again and re-hiding the settings entry means that, on each return from another
        // activity, the gesture is needed again.
        MMKVUtil.clear();
        tvSetting.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after coming back from a settings page opened by the permission dialog or the
        // GPS prompt, asking again for missing permissions or otherwise re-checking GPS.
        if (isUnderAppSettingActivity) {
            isUnderAppSettingActivity = false;
            requestPermission();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns whenever a dialog closes or the activity comes back, so isCheckUpdate
        // stops repeated update checks, while isOpenGps runs on every focus gain once permissions
        // are held.
        if (hasFocus) {
            //自动检查更新
            if (EasyPermissionsUtil.hasPermissions(this, appPermissions)) {
                if (!isCheckUpdate) {
                    checkUpdate(true);
                    isCheckUpdate = true;
                }
                mPresenter.isOpenGps();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; only the confirm button finishes the activity.
        CommonDialogUtils.showTipDialogWithCancel(this, getString(R.string.tips_exit), "", "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                finish();
            }

            @Override
            public void onCancelBack() {

            }
        });
    }

    @OnTouch(R.id.cl_main)
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.cl_main) {
            // Three or more pointers on the root layout reveal the settings entry, but only in a
            // debuggable build. Returning true consumes every touch on cl_main.
            if (event.getPointerCount() > 2 && isApkInDebug()) {
                tvSetting.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        // The clear icon appears once the phone text is non-empty; deleting the text by hand does
        // not hide it, and only tapping the icon does.
        if (!TextUtils.isEmpty(editable.toString())) {
            ivClear.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_clear, R.id.tv_login, R.id.tv_update, R.id.tv_setting})
    protected void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Each guarded action is skipped when ButtonUtil.isFastClick reports the tap as a
                // rapid repeat.
                if (!ButtonUtil.isFastClick(v)) {
                    etPhone.setText("");
                    ivClear.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_login:
                if (!ButtonUtil.isFastClick(v)) {
                    // Login needs version info from the update check. Without it, the user is
                    // offered a retry that calls the presenter with isAuto false, so the result is
                    // shown even when no update exists.
                    if (isGetVersionInfo) {
                        login();
                    } else {
                        CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.tips_not_get_version), "重试", new CenterTipDialog.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                mPresenter.checkUpdate(false, versionCode);
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                    }
                }
                break;
            case R.id.tv_update:
                if (!ButtonUtil.isFastClick(v)) {
                    checkUpdate(false);
                }
                break;
            case R.id.tv_setting:
                // Unlike the other buttons, this one has no isFastClick guard.
                centerEditDialog.show();
                break;
        }
    }

    @Override
    public void permissionNamesBack(List<String> permissionNames) {
        permissionDeniedDialog.setPermissionsNames(permissionNames);
        permissionDeniedDialog.setLeftBtnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDeniedDialog.dismiss();
                finish();
            }
        });
        permissionDeniedDialog.setRightBtnClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDeniedDialog.dismiss();
                //跳转到应用详情设置页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                isUnderAppSettingActivity = true;
                startActivity(intent);
            }
        });
        permissionDeniedDialog.show();
    }

    @Override
    public void loginSuccess(String name, String imgAddress) {
        // The flow continues only with a non-empty image address: it fetches the admission time
        // and opens LoginFaceDetectActivity, leaving this activity in the back stack.
        if (!TextUtils.isEmpty(imgAddress)) {
            mPresenter.getAdmissionTime();
            startActivity(new Intent(this, LoginFaceDetectActivity.class));
        } else {
            CommonDialogUtils.showTipDialogNoCancel(this, getString(R.string.no_teacher_img_address), "", null);
        }
    }

    @Override
    public void checkUpdateBack(boolean isToUpdate, int latestVersionCode, String strUrl, boolean forceUpdate, boolean isAuto) {
        if (isToUpdate) {
            // Login is allowed even when the user declines an optional update.
            isGetVersionInfo = true;
            //需要更新
            this.latestVersionCode = latestVersionCode;
            if (forceUpdate) {
                //强制更新，单个按钮
                CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.tips_forcedupdate), "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        mPresenter.downloadNewApp(strUrl);
                    }

                    @Override
                    public void onCancelBack() {
                    }
                });
            } else {                          //不用强制更新，两个按钮
                CommonDialogUtils.showTipDialogWithCancel(LoginActivity.this, getString(R.string.tips_not_newest), "", "", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        mPresenter.downloadNewApp(strUrl);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
            }
        } else {
            //不需要更新
            if (TextUtils.isEmpty(strUrl)) {                      //没得到返回的URL，判定不需要更新
                isGetVersionInfo = true;
                if (!isAuto) {
                    CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.is_newest_app), "", null);
                }
            } else {                   //接口检查版本异常，则提示重试，不给登录
                isGetVersionInfo = false;
                CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.tips_not_get_version), "重试", new CenterTipDialog.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        mPresenter.checkUpdate(false, versionCode);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
            }
        }
    }

    //下载新app
    @Override
    public void updateApp(Response<ResponseBody> response) {
        // A null response means the download failed, so the progress dialog is closed if it exists
        // and an error tip is shown.
        if (response != null) {
            //显示进度条
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.download_new_app));
            // The dialog is made non-cancelable so it stays up while the file is written.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Example: versionName "1.2" and latestVersionCode 7 give "pcheck_1.2.7.apk" in
            // GKApplication.getAppDir(); the installed version name is combined with the new
            // version code.
            fileNewApp = new File(GKApplication.getAppDir(), "pcheck_" + versionName + "." + latestVersionCode + ".apk");
            mPresenter.writeApkToDisk(response, fileNewApp);
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.download_new_app_fail), "", null);
        }
    }

    //更新写文件进度
    @Override
    public void updateProgress(float progress) {
        // After the first message, updates are limited to one per 500 ms; calls at 0, 200 and 600
        // ms update the text at 0 and 600. The percentage is truncated, so 42.9 shows as 42. This
        // needs mProgressDialog, which is created in updateApp.
        if (lastUpdateProgressTimeMillis == 0) {
            lastUpdateProgressTimeMillis = System.currentTimeMillis();
            mProgressDialog.setMessage("已下载" + (int) progress + "%");
        } else if (System.currentTimeMillis() - lastUpdateProgressTimeMillis > 500) {
            lastUpdateProgressTimeMillis = System.currentTimeMillis();
            mProgressDialog.setMessage("已下载" + (int) progress + "%");
        }
    }

    //下载完毕，安装新APP并退出
    @Override
    public void updateSuccess() {
        // The finish message is shown first; the delayed runnable below dismisses the dialog
        // afterwards.
        mProgressDialog.setMessage(getString(R.string.download_finish));
        //进度显示的缓冲：500ms后再继续，不阻塞主线程，完成信息得以显示
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getUriForFile needs a FileProvider registered under this authority whose paths
                // include the directory of fileNewApp.
                Uri data = FileProvider.getUriForFile(mContext, "com.calverex.pcheck.fileprovider", fileNewApp);
                // This replaces the ACTION_VIEW given to the constructor; the read flag lets the
                // installer open the content URI.
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                startActivity(intent);
                //关闭所有activity，杀死app
                ActivityUtil.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }, 500);
    }

    @Override
    public void openGPSDialog() {
        // Confirming opens the location settings and sets the flag, so onResume checks permissions
        // and GPS again on return.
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
    }

    /**
     * Validates the phone first and then the password, and stops at the first empty one with a
     * tip; text made only of spaces still counts as non-empty.
     */
    private void login() {
        String strPhone = etPhone.getText().toString();
        String strPassword = etPassword.getText().toString();

        if (TextUtils.isEmpty(strPhone)) {
            CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.please_input_phone), "", null);
            return;
        }
        if (TextUtils.isEmpty(strPassword)) {
            CommonDialogUtils.showTipDialogNoCancel(LoginActivity.this, getString(R.string.please_input_psw), "", null);
            return;
        }
        mPresenter.login(strPhone, strPassword);
    }

    private void checkUpdate(boolean isAuto) {
        mPresenter.checkUpdate(isAuto, versionCode);
    }

    /**
     * If any permission is missing, it asks for them; otherwise it goes straight to the GPS check.
     * After a grant, the GPS check comes from onWindowFocusChanged when focus returns.
     */
    private void requestPermission() {
        if (!EasyPermissionsUtil.hasPermissions(this, appPermissions)) {
            EasyPermissionsUtil.requestPermissions(this, "", REQUEST_APP_PERMISSIONS, appPermissions);
        } else {
            mPresenter.isOpenGps();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Below API 23, a grant only shows this toast.
        if (Build.VERSION.SDK_INT < 23) {
            showToast(getString(R.string.api_toolow));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for this request code with at least one permission leads to the names
        // lookup, whose answer arrives in permissionNamesBack.
        if (requestCode == REQUEST_APP_PERMISSIONS) {
            if (perms.size() > 0) {
                mPresenter.getPermissionNames(perms);
            }
        }
    }

    //判断当前应用是否是Debug状态
    private boolean isApkInDebug() {
        // The result is taken from FLAG_DEBUGGABLE in the application info, and any exception
        // counts as not debuggable.
        try {
            ApplicationInfo info = getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
