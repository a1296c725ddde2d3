/*
 * Single-request contract: a call with no arguments whose result arrives as a list of
 * OutlawRecords.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;

public interface StudentOutlawRecordContract {
    interface View extends BaseView {
        void getOutlawRecordBack(List<OutlawRecords> data);
    }

    interface Presenter extends BasePresenter<StudentOutlawRecordContract.View> {
        void getOutlawRecord();
    }
}
