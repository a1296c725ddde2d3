/*
 * Base screen for the app's activities that sets each one up in a fixed order. onCreate locks
 * portrait, starts the status bar helper, inflates the subclass's layout, binds views, builds and
 * attaches the subclass's presenter and reads two stored flags. It then calls initData,
 * initTitleBar and initBaseView in that order and registers the screen with ActivityUtil;
 * onDestroy undoes the helper, bindings, presenter link and registration. Every start and finish
 * plays a slide transition. Shared helpers cover toasts, one loading dialog, hiding the keyboard
 * and routing to the next check screen.
 */
package com.calverex.pcheck.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.calverex.mywidget.dialog.LoadingDialog;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;
import com.calverex.pcheck.util.EasyPermissionsUtil;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.view.activity.MyCaptureActivity;
import com.calverex.pcheck.view.activity.StudentFaceDetectActivity;
import com.calverex.util.ActivityUtil;

/**
 * 描述：对BaseActivity的封装
 */
public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity implements BaseView {
    public T mPresenter;
    public Context mContext;
    //沉浸式状态栏工具类
    protected ImmersionBar mImmersionBar;
    /**
     * Both flags are read in onCreate before initData runs, so subclasses can use them there;
     * is1To1 picks the target of jumpToJudge.
     */
    public boolean isMegLive;
    public boolean is1To1;

    private Unbinder mUnbinder = null;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state is taken out of the bundle before super.onCreate reads it, so
        // the fragment manager restores no old fragments and the subclass builds them anew.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        //锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //设置沉浸式状态栏
        initImmersionBar();
        //加入布局
        setContentView(loadContentXml());
        // 初始化ButterKnife
        mUnbinder = ButterKnife.bind(this);
        //初始化Presenter
        mPresenter = initPresenter();
        // initPresenter may return null for a screen without a presenter; every later use checks
        // for null first.
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // MMKVUtil.get returns an Object that is cast to boolean, so a stored value of another
        // type would throw here; true is passed as the default.
        isMegLive = (boolean)MMKVUtil.get(MMKVUtil.IsMegLive,true);
        is1To1 = (boolean)MMKVUtil.get(MMKVUtil.is1To1,false);
        // 初始化数据
        initData();
        // 初始化标头
        initTitleBar();
        // 初始化布局
        initBaseView();
        //添加到activity栈
        ActivityUtil.getInstance().addActivity(this);
    }

    protected void initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }


    /* 加入布局*/
    protected abstract int loadContentXml();

    /* 初始化数据 */
    protected abstract void initData();

    /*初始化标头*/
    protected abstract void initTitleBar();

    /*初始化布局*/
    protected abstract void initBaseView();

    /*初始化Presenter*/
    public abstract T initPresenter();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Results go to the framework first and are then also handed to EasyPermissionsUtil together
     * with this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 接管结果
        EasyPermissionsUtil.takeOverPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Every permission is reported as needing no rationale, whatever the framework would have
     * said.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String perm) {

        return false;
    }

    /**
     * Every start, including the one in jumpToJudge, is followed by the slide-in transition, which
     * must be set right after the start call to apply to it.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        openAnim();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        openAnim();
    }

    @Override
    public void finish() {
        super.finish();
        backAnim();
    }

    /**
     * 使用滑入效果启动新Activity
     */
    private void openAnim() {
        // 解决嵌套Activity页面动画
        Activity parentActivity = getParent();
        // A screen nested in another activity sets the transition on its parent; a top-level
        // screen sets it on itself.
        if (parentActivity != null) {
            parentActivity.overridePendingTransition(R.anim.common_slide_right_in, R.anim.common_slide_left_out);
        } else {
            overridePendingTransition(R.anim.common_slide_right_in, R.anim.common_slide_left_out);
        }
    }

    /**
     * 使用滑出效果关闭当前页面
     */
    public void backAnim() {
        // 解决嵌套Activity页面动画
        Activity parentActivity = getParent();
        if (parentActivity != null) {
            parentActivity.overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out);
        } else {
            overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out);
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
        ActivityUtil.getInstance().removeActivity(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * is1To1 true opens the QR scan screen and false the 1:N face check, and this screen finishes
     * so it leaves the back stack.
     */
    public void jumpToJudge() {
        Intent nextIntent;
        if(is1To1){
            //扫描二维码
            nextIntent = new Intent(mContext, MyCaptureActivity.class);
        }else{
            //1：N人脸验证
            nextIntent = new Intent(mContext, StudentFaceDetectActivity.class);
        }
        startActivity(nextIntent);
        finish();
    }

    /**
     * 显示提示
     */
    public void showLoadingDialog(Context context, String message) {
        // Only one dialog is kept: while it exists, later calls reuse it with its first context
        // and message. Back and outside touches cannot close it.
        if (mDialog == null ) {
            mDialog = new LoadingDialog(context,message);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()){
            mDialog.show();
        }
    }

    /**
     * 显示提示
     */
    public void showLoadingDialog(Context context, int stringType ,String message) {
        if (mDialog == null ) {
            mDialog = new LoadingDialog(context,stringType,message);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
        }
        if (!mDialog.isShowing()){
            mDialog.show();
        }
    }
    /**
     * 隐藏提示
     */
    public void hideLoadingDialog() {
        // The field is cleared only if the dialog was showing, so one built but never shown stays
        // for reuse.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    public final void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no view given, the window's decor view supplies the token used to close the
            // keyboard.
            if (v == null) {
                v = getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
