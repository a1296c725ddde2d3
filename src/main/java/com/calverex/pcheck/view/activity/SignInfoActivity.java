/*
 * Shows a sign-in status screen whose three tabs list the unsigned, signed and total counts. The
 * counts start from the launching intent and are refreshed through the presenter whenever a
 * "refresh" message arrives on LiveDataBus, with the presenter answering through
 * getSignStatusBack. Tab selection drives the shared SignInfoFragmentFactory, which gets this
 * screen's fragment manager in initData and loses it in onDestroy. initData must run before
 * initBaseView, because the tabs are built from the labels initData prepares.
 */
package com.calverex.pcheck.view.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.SignInfoActivityPresenter;
import com.calverex.pcheck.presenter.contract.SignInfoActivityContract;
import com.calverex.pcheck.util.LiveDataBus;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.view.fragment.SignInfoFragmentFactory;

public class SignInfoActivity extends BaseActivity<SignInfoActivityPresenter> implements SignInfoActivityContract.View {

    @BindView(R.id.topbar)
    TabLayout topBar;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_exam_room)
    TextView tvExamRoom;

    private String[] tabs;

    @Override
    protected int loadContentXml() {
        return R.layout.activity_signstatus;
    }

    @Override
    public SignInfoActivityPresenter initPresenter() {
        return new SignInfoActivityPresenter();
    }

    @Override
    protected void initData() {
        // Missing extras count as 0, so the labels still build.
        int SignStatus = getIntent().getIntExtra(MMKVUtil.Sign,0);
        int UnSignStatus = getIntent().getIntExtra(MMKVUtil.UnSign,0);
        // Tab order is unsigned, signed, all. For example, 5 signed and 3 unsigned give counts 3,
        // 5 and 8.
        tabs = new String[]{"未签到（" + UnSignStatus + ")", "已签到（" + SignStatus + ")", "全部（" + (SignStatus + UnSignStatus) + ")"};

        // Registering the manager and the listener before initBaseView adds tabs matters.
        // TabLayout selects the first tab it gets, so onTabSelected then shows the fragment for
        // position 0.
        SignInfoFragmentFactory.getInstance().setFragmentManager(getSupportFragmentManager());
        topBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    // The custom layout must contain android.R.id.text1, or the lookup below
                    // returns null.
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                view.setTextAppearance(mContext, R.style.topbar_text_selected);

                // The tab position (0 to 2) picks the fragment in the same order as tabs.
                SignInfoFragmentFactory.getInstance().switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView view = tab.getCustomView().findViewById(android.R.id.text1);
                view.setTextAppearance(mContext, R.style.topbar_text_unselected);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Bound to this activity's lifecycle; only the exact text "refresh" triggers a reload.
        LiveDataBus.get().with("refresh", String.class).observe(this, message -> {
            if (TextUtils.equals("refresh", message)) {
                Log.e("SignInfoActivity", "收到刷新通知");
                mPresenter.getSignStatus();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        new TitleBarUtil(this.findViewById(android.R.id.content).getRootView())
                .setTitleText(getResources().getString(R.string.sign))
                .setTitleBarBgRes(getColor(R.color.bar_blue))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
        ;
    }

    @Override
    protected void initBaseView() {
        // tabs is still null here unless initData has already filled it.
        for (int i = 0; i < tabs.length; i++) {
            topBar.addTab(topBar.newTab().setText(tabs[i]));
        }
        // Both values are read from MMKV storage and default to an empty string.
        String Time = (String) MMKVUtil.get(MMKVUtil.ExamTime,"");
        tvTime.setText("场次："+Time);
        String ExamRoom = (String) MMKVUtil.get(MMKVUtil.ChoseExamRoomList,"");
        tvExamRoom.setText("考场号："+ExamRoom);
    }

    @Override
    public void getSignStatusBack(int SignStatus, int UnSignStatus) {
        // Uses the same label format as initData, so the three tabs keep their order.
        tabs = new String[]{"未签到（" + UnSignStatus + ")", "已签到（" + SignStatus + ")", "全部（" + (SignStatus + UnSignStatus) + ")"};
        for (int i = 0; i < tabs.length; i++) {
            // Assumes the three tabs from initBaseView exist; getTabAt returns null otherwise.
            topBar.getTabAt(i).setText(tabs[i]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory outlives this screen, so it lets go of the screen's manager and fragment.
        SignInfoFragmentFactory.getInstance().setFragmentManager(null);
    }
}
