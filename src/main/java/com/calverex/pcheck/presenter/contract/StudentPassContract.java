package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.StudentMark;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

/**
 * Passed student screen: marks, answer sign, image upload and update.
 */
public interface StudentPassContract {

    interface View extends BaseView {
        /**
         * The count is passed apart from the list, together with the last student id.
         */
        void getStuMarkBack(ArrayList<StudentMark> stuMarkBack, int stuMarkNumber, String lastStuId);

        void getAnswerSignBack(int code, String message);

        void uploadStuImgBack(int code, String message);

        /**
         * studentId is echoed back to link the reply to its updateStu call.
         */
        void updateStuBack(int code, String message, String studentId);
    }

    interface Presenter extends BasePresenter<StudentPassContract.View> {
        void getStuMark();

        void getAnswerSign();

        void updateStu(String checkItemId, String studentId);

        void uploadStuImg(String checkItemId);

    }


}
