/*
 * Empty View and Presenter pair that only inherits attachView and detachView.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

public interface StudentInfoContract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter<StudentInfoContract.View> {

    }
}
