package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;

/**
 * Capture screen: student lookup, sign status and check state.
 */
public interface MyCaptureContract {
    interface View extends BaseView {


        /**
         * pathArray holds a StudentInfoRes, not an array; status is passed apart from it.
         */
        void getStuInfoBack(int status, StudentInfoRes pathArray);

        void getSignStatusBack(int signVersion, int signStat);

        void getCheckStateBack(List<CheckStateRes> stateArray);
    }

    interface Presenter extends BasePresenter<View> {
        void getStuInfo(String stuNum);



        void getSignStatus();

        void getCheckState();
    }
}
