/*
 * Keeps one shared instance that shows one of three SignInfoFragment screens, waiting, already
 * signed or all, inside R.id.fl_container. switchFragment looks up the fragment by its tag or
 * creates it, and gives it the matching sign-status argument. It then hides the fragment shown
 * last, and shows the new one or adds it under its tag before committing. currentFragment
 * remembers what to hide on the next switch, and setFragmentManager must be called first.
 */
package com.calverex.pcheck.view.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calverex.pcheck.R;
import com.calverex.pcheck.util.MMKVUtil;

public class SignInfoFragmentFactory {
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private static volatile SignInfoFragmentFactory mFragmentFactory;

    public final static int WAIT = 0;
    public final static int ALREADY = 1;
    public final static int ALL = 2;

    /**
     * Double-checked locking builds the instance once. The field is volatile so that other threads
     * never see it half-built.
     */
    public static SignInfoFragmentFactory getInstance() {
        if (mFragmentFactory == null) {
            synchronized (SignInfoFragmentFactory.class) {
                if (mFragmentFactory == null) {
                    mFragmentFactory = new SignInfoFragmentFactory();
                }
            }
        }
        return mFragmentFactory;
    }


    /**
     * Must be called before getFragment or switchFragment, since both look fragments up through
     * this manager. The previous screen's fragment is dropped, as the new manager does not hold it.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        this.currentFragment = null;
    }


    //get the fragment
    public Fragment getFragment(int type) {
        SignInfoFragment fragment = (SignInfoFragment) findFragment(type);
        //若fragment为空，则重新创建fragment
        if (fragment == null) {
            fragment = new SignInfoFragment();
        }
        Bundle bundle = new Bundle();
        switch (type) {
            case WAIT:
                bundle.putString(MMKVUtil.SignStatus, "0");
                break;

            case ALREADY:
                bundle.putString(MMKVUtil.SignStatus, "1");
                break;

            case ALL:
                bundle.putString(MMKVUtil.SignStatus, "");
                break;

        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void switchFragment(int type) {
        Fragment fragment = getFragment(type);
        //如果为空，说明没有创建fragment，不做任何操作
        if (null == fragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //隐藏现在的fragment
        if (null != currentFragment) {
            transaction.hide(currentFragment);
        }
        //显示需要切换的fragment
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The tag added here is what findFragment looks for next time, so the same fragment is
            // reused instead of added twice.
            transaction.add(R.id.fl_container, fragment, findFragmentTag(type));
        }

        currentFragment = fragment;

        transaction.commit();
    }

    private Fragment findFragment(int status) {
        //通过先Tag寻找当前加载的fragment
        return fragmentManager.findFragmentByTag(findFragmentTag(status));
    }

    private String findFragmentTag(int status) {
        String tag;
        switch (status) {
            case WAIT:
                tag = "WAIT";
                break;

            case ALREADY:
                tag = "ALREADY";
                break;

            case ALL:
                tag = "ALL";
                break;

            default:
                // Any status other than the three constants shares this one tag.
                tag = "undefine";
                break;

        }
        return tag;
    }

}
