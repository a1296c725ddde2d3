/*
 * Minimal contract: one presenter request, answered by one View callback with the signed and
 * unsigned counts.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

public interface SignInfoActivityContract {
    interface View extends BaseView {
        void getSignStatusBack(int signCount, int unSignCount);
    }

    interface Presenter extends BasePresenter<View> {


        void getSignStatus();
    }
}
