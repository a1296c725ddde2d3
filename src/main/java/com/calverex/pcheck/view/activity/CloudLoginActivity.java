/*
 * As soon as the screen starts, it sends a request to the URL passed in the Intent under
 * MMKVUtil.CloudLoginUrl, behind a loading dialog. It then shows one dialog with the outcome, and
 * confirming that dialog closes the screen. There is no presenter: the Retrofit callbacks call
 * showResult directly.
 */
package com.calverex.pcheck.view.activity;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.calverex.mywidget.dialog.CenterTipDialog;
import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.R;
import com.calverex.pcheck.model.base.BaseResponse;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.StringUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云端登录：把扫码得到的地址用当前教师的登录信息发给服务器，提示服务器的答复，确认后关闭
 */
public class CloudLoginActivity extends BaseActivity {

    @Override
    public BasePresenter initPresenter() {
        // There is no presenter; initData makes the network call itself.
        return null;
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(MMKVUtil.CloudLoginUrl);
        showLoadingDialog(mContext, getString(R.string.screens_cloudlogin_loading));
        Api.getGKServer().URL(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // This message is the default. Only a non-empty msg parsed from the body replaces
                // it. A missing body, or a parsed response with an empty msg, keeps
                // request_failed.
                String msg = getString(R.string.request_failed);
                if (response.body() != null) {
                    BaseResponse res = new Gson().fromJson(StringUtils.streamToStr(response.body().byteStream()), BaseResponse.class);
                    if (res != null && !TextUtils.isEmpty(res.getMsg())) {
                        msg = res.getMsg();
                    }
                }
                showResult(msg);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure gets its own try-again-later message, different from the
                // default used when the server answered.
                showResult(getString(R.string.request_failed_try_again_later));
            }
        });
    }

    private void showResult(String msg) {
        // Both callbacks end here, so this is the only place where the loading dialog opened in
        // initData is hidden.
        hideLoadingDialog();
        CommonDialogUtils.showTipDialogNoCancel(this, msg, "", new CenterTipDialog.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                finish();
            }

            // Cancel does nothing; only confirm closes the screen.
            @Override
            public void onCancelBack() {
            }
        });
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getString(R.string.title_cloudlogin))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    @Override
    protected void initBaseView() {
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_cloudlogin;
    }
}
