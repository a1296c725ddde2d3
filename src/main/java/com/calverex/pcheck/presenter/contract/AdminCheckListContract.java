/*
 * Pairs a view and a presenter for an admin review list. The presenter fetches a list page
 * filtered by status, loads one sign-in's item and submits a pass decision. Each request is
 * answered through the View callback with the matching name.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.AdminCheckItemRes;
import com.calverex.pcheck.model.response.AdminCheckRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

public interface AdminCheckListContract {
    interface View extends BaseView {
        /**
         * The page's records come with a total count, which the page records alone do not give.
         */
        void getAdminCheckListBack(ArrayList<AdminCheckRes.Records> data, int total);

        /**
         * The item callback also receives a stuId, which getAdminCheckItem does not take as an
         * argument.
         */
        void getAdminCheckItemBack(AdminCheckItemRes data, String stuId);

        void adminCheckStudentResult(String msg);
    }

    interface Presenter extends BasePresenter<AdminCheckListContract.View> {
        void getAdminCheckList(int status, int pageNum, int pageSize);

        void getAdminCheckItem(String signInId);

        /**
         * pass is sent as a String, and the reply is a single message string in
         * adminCheckStudentResult.
         */
        void adminCheckStudent(String signInId, String pass);
    }
}
