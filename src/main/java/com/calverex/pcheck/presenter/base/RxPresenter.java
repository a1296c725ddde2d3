package com.calverex.pcheck.presenter.base;

import android.widget.Toast;

import com.calverex.pcheck.GKApplication;

/**
 * Presenter base: holds the view between attachView and detachView. After detachView mView is
 * null, which every callback checks before touching the view.
 */
public class RxPresenter<T extends BaseView> implements BasePresenter<T> {

    /**
     * Set by attachView and cleared by detachView; callbacks arriving after detach must check it
     * for null.
     */
    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    public void showToast(String msg) {
        // Uses the application context, so a toast can still be shown after the view is detached.
        Toast.makeText(GKApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
