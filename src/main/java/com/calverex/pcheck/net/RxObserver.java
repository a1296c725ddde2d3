/*
 * Base RxJava observer for network calls that shows a loading dialog while a request runs and
 * turns any failure into a code and a readable message. onSubscribe opens the dialog, and onNext,
 * onError and onComplete close it, each only when isShowDialog is set and an Activity was given.
 * Subclasses get results through _onNext and errors through _onError. An error with code 204
 * instead shows a tip dialog whose confirm button calls reLogin, and _onError is not called for
 * it.
 */
package com.calverex.pcheck.net;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.mywidget.dialog.LoadingDialog;
import com.calverex.pcheck.GKApplication;
import com.calverex.pcheck.R;
import com.calverex.util.ActivityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

public abstract class RxObserver<T> implements Observer<T> {

    /**
     * Created by the first showLoadingDialog call and reused after that, so one dialog serves this
     * observer for its whole life.
     */
    public LoadingDialog loadingdialog;//加载动画

    /**
     * Read in every callback, so setShowDialog must run before subscribing if the opening dialog
     * is to follow it.
     */
    private boolean isShowDialog = true;//是否显示对话框
    private Activity mActivity;
    private String message;//通过 setMessage 设置的消息

    /**
     * With no Activity, showLoadingDialog and cancelLoadingDialog do nothing, and a 204 tip dialog
     * is given a null Activity.
     */
    public RxObserver() {
    }

    public RxObserver(Activity activity) {
        this.mActivity = activity;
    }

    public RxObserver(Activity activity, boolean isShowDialog) {
        this.mActivity = activity;
        this.isShowDialog = isShowDialog;
    }
    /**
     * 修改 isShowDialog = false ，不希望每次调用都出现对话框
     */
    public RxObserver setShowDialog(boolean isShowDialog){
        this.isShowDialog = isShowDialog;
        return this;
    }

    /**
     * 设置自定义消息
     */
    public RxObserver setMessage(String message){
        this.message = message;
        return this;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (isShowDialog) {
            showLoadingDialog(null);
        }
    }

    @Override
    public void onNext(T t) {
        if (isShowDialog) {
            // Closed before the value is handed on, so the dialog is already gone even if _onNext
            // throws.
            cancelLoadingDialog();
        }
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        if (isShowDialog) {
            cancelLoadingDialog();
        }

        Log.e("retrofit", "接口调用失败 message = " + e.getMessage() + ", cause = " + e.getCause());

        String _message = "";
        // Stays -1 for timeouts and other non-API failures; only an ApiException supplies a real
        // code, for example 204 from the server, which reaches the re-login branch below.
        int code = -1;
        if (e instanceof SocketTimeoutException) {
            _message = GKApplication.getInstance().getResources().getString(R.string.timed_out_try_again_later);//网络超时
        } else if (e instanceof ApiException) {  //服务器返回的错误
            ApiException resultException = (ApiException) e;
            code = resultException.getCode();
            // An ApiException with a null or empty message falls back to the generic
            // request-failed string.
            _message = TextUtils.isEmpty(e.getMessage()) ? GKApplication.getInstance().getResources().getString(R.string.request_failed) : e.getMessage();//接口返回错误
        } else {  //请求失败
            _message = GKApplication.getInstance().getResources().getString(R.string.request_failed_try_again_later);//请求失败，请稍后重试
        }
        // Code 204 is handled here instead of by the subclass: the dialog cannot be cancelled,
        // confirming calls reLogin, and the cancel callback does nothing.
        if (code==204){
            CommonDialogUtils.showTipDialogNoCancel(mActivity, _message, "", new CenterTipDialog.OnChoiceClickListener() {
                @Override
                public void onConfirmBack() {
                    ActivityUtil.getInstance().reLogin();
                }

                @Override
                public void onCancelBack() {

                }
            });
        }else {
            _onError(code, _message);
        }

        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        // Also closes the dialog for streams that finish without emitting; after onNext has closed
        // it, the isShowing check turns this into a no-op.
        if (isShowDialog) {
            cancelLoadingDialog();
        }
    }

    public abstract void _onNext(T t);

    public abstract void _onError(int code, String message);


    /**
     * 显示对话框,设置文本不转换
     */
    public void showLoadingDialog(String text) {
        // Nothing is shown without an Activity or once it is finishing.
        if (null != mActivity && !mActivity.isFinishing()) {
            // A reused dialog only gets the new text and is shown again if it was dismissed;
            // onSubscribe passes null as the text.
            if (null != loadingdialog) {
                loadingdialog.setText(text);
                if (!loadingdialog.isShowing()) {
                    loadingdialog.show();
                }
            } else {
                loadingdialog = new LoadingDialog(mActivity, R.style.Common_Style_LoadingDialog, text, false);
                loadingdialog.show();
            }
        }
    }

    /**
     * 取消对话框
     */
    public void cancelLoadingDialog() {
        // The dialog is dismissed while the Activity is finishing too, so its window is not leaked;
        // once the Activity is destroyed the system has already removed that window.
        if (null != mActivity && !mActivity.isDestroyed()) {
            if (null != loadingdialog) {
                if (loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                }
            }
        }
    }
}
