/*
 * One-call contract: the presenter submits an apply reason, and the View gets back a code and a
 * message.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

public interface StudentFailContract {

    interface View extends BaseView {
        void enterCommitBack(int code, String message);
    }

    interface Presenter extends BasePresenter<StudentFailContract.View> {
        void enterCommitUpdateStuLiveImage(String applyReason);

    }


}
