/*
 * Contract for a student who passed. The presenter fetches marks and an answer sign, uploads an
 * image and updates the student with a verification result. Every View callback here carries a
 * code and a message.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.StudentMark;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

public interface StudentPassContract {

    interface View extends BaseView {
        /**
         * The marks list arrives with the code and message, so the outcome can be checked along
         * with the data.
         */
        void getStuMarkBack(ArrayList<StudentMark> studentMarks, int code, String message);

        void getAnswerSignBack(int code, String message);

        void uploadStuImgBack(int code, String message);

        /**
         * objectKey is echoed back to link the reply to its updateStu call.
         */
        void updateStuBack(int code, String message, String objectKey);
    }

    interface Presenter extends BasePresenter<StudentPassContract.View> {
        void getStuMark();

        void getAnswerSign();

        /**
         * verResult is passed as a String here and in uploadStuImg.
         */
        void updateStu(String verResult, String objectKey);

        void uploadStuImg(String verResult);

    }


}
