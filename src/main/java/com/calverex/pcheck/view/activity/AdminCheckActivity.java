/*
 * Shows check records under three tabs (pending approval, approved, all) and swaps the displayed
 * fragment through a shared factory singleton. initData gives the factory this screen's fragment
 * manager and registers a tab listener. On select and unselect the listener restyles the tab text,
 * and on select it also asks the factory to switch to that tab's position. onDestroy hands the
 * factory null again. The title bar gets a fixed title, a blue background and a left area that
 * closes the screen.
 */
package com.calverex.pcheck.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.calverex.pcheck.R;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.util.TitleBarUtil;
import com.calverex.pcheck.view.base.BaseActivity;
import com.calverex.pcheck.view.fragment.AdminCheckFragmentFactory;

public class AdminCheckActivity extends  BaseActivity {
    @BindView(R.id.topbar)
    TabLayout topBar;

    /**
     * Tab labels in display order; a tab's index here is the position that onTabSelected passes to
     * switchFragment, so 0, 1 and 2 map to pending, approved and all.
     */
    private String[] tabs = new String[]{"待审批", "已审批", "全部"};

    @Override
    protected int loadContentXml() {
        return R.layout.activity_admin_check;
    }

    @Override
    public BasePresenter initPresenter() {
        // No presenter is created because this screen makes no presenter calls.
        return null;
    }

    @Override
    protected void initData() {
        AdminCheckFragmentFactory.getInstance().setFragmentManager(getSupportFragmentManager());
        topBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are added with plain text only, so the custom layout is attached the first
                // time a tab is selected or unselected, and its text1 view can then be restyled.
                if (tab.getCustomView() == null){
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView ctv = tab.getCustomView().findViewById(android.R.id.text1);
                ctv.setTextAppearance(mContext, R.style.topbar_text_selected);
                AdminCheckFragmentFactory.getInstance().switchFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null){
                    tab.setCustomView(R.layout.tab_text_layout);
                }
                TextView ctv = tab.getCustomView().findViewById(android.R.id.text1);
                ctv.setTextAppearance(mContext, R.style.topbar_text_unselected);
            }
            // Tapping the tab that is already selected changes neither style nor fragment.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The title bar is looked up from the window's root view, so it is found wherever it sits
        // in the inflated layout.
        new TitleBarUtil(findViewById(android.R.id.content).getRootView())
                .setTitleText(getResources().getString(R.string.admin_check))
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
        for (int x = 0; x < tabs.length; x++) {
            topBar.addTab(topBar.newTab().setText(tabs[x]));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory outlives this screen, so it lets go of the screen's manager and fragment.
        AdminCheckFragmentFactory.getInstance().setFragmentManager(null);
    }
}
