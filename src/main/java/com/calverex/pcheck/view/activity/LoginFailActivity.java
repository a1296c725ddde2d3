/*
 * Shows the teacher's stored photo next to the live photo from the compare step, and lets the user
 * rescan or log out. initData reads the photo address from storage and the JPEG bytes from the
 * starting intent, and initBaseView then displays both.
 */
package com.calverex.pcheck.view.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.util.ButtonUtil;
import com.calverex.util.GlideUtil;

public class LoginFailActivity extends BaseActivity {

    @BindView(R.id.iv_account)
    ImageView ivAccount;
    @BindView(R.id.iv_live)
    ImageView ivLive;

    /**
     * 老师图片地址
     */
    String teacherImgAddress;
    /**
     * 现场照片（JPEG字节）
     */
    byte[] ivLiveByte;

    @Override
    public BasePresenter initPresenter() {
        // No presenter is used, so this screen makes no presenter calls.
        return null;
    }

    @Override
    protected void initData() {
        teacherImgAddress = (String) MMKVUtil.get(MMKVUtil.TeacherImgAddress, "");
        // Reads the JPEG bytes that LoginFaceDetectActivity puts under this key before opening
        // this screen.
        ivLiveByte = this.getIntent().getByteArrayExtra(MMKVUtil.TeacherLivePhoto);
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
        //展示老师图片和现场照片做对比
        GlideUtil.show(this,teacherImgAddress,ivAccount,true);
        // Decodes the whole byte array into the live-photo view.
        ivLive.setImageBitmap(BitmapFactory.decodeByteArray(ivLiveByte,0,ivLiveByte.length));
    }

    @OnClick({R.id.tv_rescan, R.id.tv_logout})
    protected void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            //重新识别
            case R.id.tv_rescan:
                // Quick repeated taps are ignored through ButtonUtil.isFastClick, so intent stays
                // null and nothing is started.
                if (!ButtonUtil.isFastClick(view)) {
                    //启动人脸识别界面
                    intent = new Intent(this, LoginFaceDetectActivity.class);
                }
                break;
            //退出登录
            case R.id.tv_logout:
                if (!ButtonUtil.isFastClick(view)) {
                    //启动登录界面
                    intent = new Intent(this, LoginActivity.class);
                }
                break;
        }
        // This screen finishes only when a target was chosen. A new face-detect screen starts the
        // download and comparison again from the beginning.
        if (intent != null) {
            startActivity(intent);
            //当前界面结束
            finish();
        }
    }

    @Override
    protected int loadContentXml() {
        return R.layout.activity_login_fail;
    }
}
