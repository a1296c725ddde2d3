/*
 * Contract for a sign-in list. The presenter pages records by sign status, narrows a page to one
 * student number and looks up a student by key.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.SignInfoRes;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

public interface SignInfoContract {
    interface View extends BaseView {

        /**
         * The list callback carries a total count with the page of records, while the
         * single-student callback does not.
         */
        void getSignInfoListBack(ArrayList<SignInfoRes.Records> dataArray, int total);

        void getSignInfoSingleBack(ArrayList<SignInfoRes.Records> records);

        void getOutlawStuInfoBack(StudentInfoRes.Data data);


    }

    interface Presenter extends BasePresenter<View> {


        void getSignInfoList(String signStatus, int page, int number);

        /**
         * It takes the same status and paging arguments as getSignInfoList, plus stuNo.
         */
        void getSignInfoSingle(String signStatus, int page, int number, String stuNo);

        void getOutlawStuInfo(String key);
    }
}
