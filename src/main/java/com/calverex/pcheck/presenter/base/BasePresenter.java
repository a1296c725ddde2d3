/*
 * Base contract for every presenter below, typed to the view it attaches to and detaches from.
 */
package com.calverex.pcheck.presenter.base;

public interface BasePresenter<T extends BaseView> {
    void attachView(T view);

    void detachView();
}
