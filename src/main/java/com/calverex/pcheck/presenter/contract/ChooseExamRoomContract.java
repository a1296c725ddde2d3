/*
 * Lets a view request exam rooms with no arguments and get them back in one callback.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;

public interface ChooseExamRoomContract {
    interface View extends BaseView {
        /**
         * The callback carries two separate room lists, data and logicRooms.
         */
        void getExamRoomsBack(List<ExamRooms> data,  List<ExamRooms> logicRooms);
    }

    interface Presenter extends BasePresenter<ChooseExamRoomContract.View> {
        void getExamRooms();
    }
}
