/*
 * Base fragment that builds its view in onCreateView in a fixed order. It inflates the subclass's
 * layout, binds views, keeps the host activity and calls initTitleBar. It then creates and
 * attaches the presenter, sets mContext and calls initData and initBaseView. onDestroyView
 * unbinds, detaches the presenter and, when the host is finishing, takes it off the ActivityUtil
 * stack.
 */
package com.calverex.pcheck.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;
import com.calverex.util.ActivityUtil;

/**
 * 描述：对BaseFragment的封装
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    /**
     * Set to the host activity only after initTitleBar and initPresenter have run, so those hooks
     * must not read it.
     */
    public Context mContext;
    View view;
    public FragmentActivity activity;
    /**
     * Null when initPresenter returns null; each use here checks for that.
     */
    public T mPresenter;
    private Unbinder mUnbinder = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加入布局
        view = inflater.inflate(loadContentXml(), container, false);
        // 初始化ButterKnife
        mUnbinder = ButterKnife.bind(this, view);
        activity = getActivity();
        //初始化标头
        initTitleBar(view);
        //初始化presenter
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // 加入context
        mContext = getActivity();
        // 初始化数据
        initData();
        //初始化布局
        initBaseView();
        return view;
    }

    /* 加入布局 */
    protected abstract int loadContentXml();

    /*初始化数据*/
    public abstract void initData();

    /*初始化标头*/
    protected abstract void initTitleBar(View view);

    /*初始化布局*/
    public abstract void initBaseView();

    /*初始化Presenter*/
    public abstract T initPresenter();

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // The host activity leaves the stack only when it is closing, not when only this
        // fragment's view is destroyed (e.g. a fragment replacement in a living host).
        if (getActivity().isFinishing()) {
            ActivityUtil.getInstance().removeActivity(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * 隐藏软键盘
     */
    public final void hideInputMethod(View v) {
        // mContext is read, so this needs onCreateView to have run; a null view falls back to the
        // host window's decor view.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (v == null) {
                v = ((Activity) mContext).getWindow().getDecorView();
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
