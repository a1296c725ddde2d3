/*
 * Keeps one process-wide helper that swaps the three review-list tabs inside a screen's container.
 * setFragmentManager must be called first with that screen's manager. switchFragment then finds
 * the tab's fragment by tag or makes a new AdminCheckFragment, gives it fresh arguments with its
 * status, hides the current tab and shows or adds the chosen one. Showing a tab added before makes
 * it reload through onHiddenChanged.
 */
package com.calverex.pcheck.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calverex.pcheck.R;
import com.calverex.pcheck.util.MMKVUtil;

public class AdminCheckFragmentFactory {
    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AdminCheckFragmentFactory mFragmentFactory = null;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;

    public static final int WAIT = 0;//待审核
    public static final int ALREADY = 1;//已通过
    public static final int ALL = 2;//全部

    public static AdminCheckFragmentFactory getInstance() {
        if (mFragmentFactory == null) {
            synchronized (AdminCheckFragmentFactory.class) {
                if (mFragmentFactory == null) {
                    mFragmentFactory = new AdminCheckFragmentFactory();
                }
            }
        }
        return mFragmentFactory;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // A new screen's manager holds none of the previous screen's fragments.
        this.currentFragment = null;
    }

    /**
     * 获取fragment
     */
    public Fragment getFragment(int flag) {
        Fragment fragment = findFragment(flag);
        if (fragment == null) {
            fragment = new AdminCheckFragment();
        }
        // A flag outside the three constants gets an empty bundle, and Bundle.getInt then yields 0
        // in the fragment, the same status as WAIT.
        Bundle bundle = new Bundle();
        //针对tags 将需要传递的参数设置进Bundle
        switch (flag) {
            case WAIT:
                bundle.putInt(MMKVUtil.ApproveStatus, 0);
                break;
            case ALREADY:
                bundle.putInt(MMKVUtil.ApproveStatus, 1);
                break;
            case ALL:
                bundle.putInt(MMKVUtil.ApproveStatus, -1);
                break;

        }
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 切换Fragment
     */
    public void switchFragment(int flag) {
        Fragment fragment = getFragment(flag);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            // A tab added before is only shown; otherwise it goes into R.id.fl_container under its
            // tag, so findFragment finds it next time.
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(R.id.fl_container, fragment, findFragmentTag(flag));
            }
            currentFragment = fragment;
            fragmentTransaction.commit();
        }
    }

    /**
     * 通过flag找到对应的fragment
     */
    private Fragment findFragment(int flag) {
        return fragmentManager.findFragmentByTag(findFragmentTag(flag));
    }

    private String findFragmentTag(int flag) {
        switch (flag) {
            case WAIT:
                return "WAIT";
            case ALREADY:
                return "ALREADY";
            case ALL:
                return "ALL";
        }
        // Any other flag shares the tag undefine.
        return "undefine";
    }
}
