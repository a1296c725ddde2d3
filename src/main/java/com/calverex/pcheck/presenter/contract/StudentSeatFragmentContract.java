/*
 * Seat contract with a filter: getSeatList takes an int status, and the rows come back as a List
 * of StudentInfoDB.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;

public interface StudentSeatFragmentContract {
    interface View extends BaseView {

         void getSeatListBack(List<StudentInfoDB> studentInfoArray);
    }

    interface Presenter extends BasePresenter<StudentSeatFragmentContract.View> {

        void getSeatList(int status);
    }
}
