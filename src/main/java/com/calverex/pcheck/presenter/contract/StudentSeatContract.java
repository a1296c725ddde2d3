/*
 * Contract for a seat list. The presenter loads StudentInfoDB rows and submits a live-image update
 * for one row with a reason, answered by a code and a message.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

public interface StudentSeatContract {
    interface View extends BaseView {

        void getSeatListBack(ArrayList<StudentInfoDB> studentInfoArray);

        void enterCommitBack(int code, String message);
    }

    interface Presenter extends BasePresenter<StudentSeatContract.View> {
        /**
         * Takes no filter, unlike getSeatList(int status) in the fragment contract.
         */
        void getSeatList();

        /**
         * Takes the database row together with the apply reason.
         */
        void enterCommitUpdateStuLiveImage(StudentInfoDB studentInfoDB, String applyReason);

    }
}
