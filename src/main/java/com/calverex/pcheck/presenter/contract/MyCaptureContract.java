/*
 * Contract for a capture screen. The presenter fetches student info from a URL and queries sign
 * counts and check states, and each request is answered by the View callback with the same stem.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;

public interface MyCaptureContract {
    interface View extends BaseView {


        /**
         * status is passed apart from studentInfoRes.
         */
        void getStuInfoBack(int status, StudentInfoRes studentInfoRes);

        void getSignStatusBack(int signCount, int unSignCount);

        void getCheckStateBack(List<CheckStateRes> stateArray);
    }

    interface Presenter extends BasePresenter<View> {
        void getStuInfo(String url);



        /**
         * The answer arrives as two ints, signed and unsigned counts.
         */
        void getSignStatus();

        void getCheckState();
    }
}
