/*
 * Contract for choosing exam details. The presenter fetches rooms, exam plans, dates and time
 * units, checks server time and looks up a student by key. The isShowLoading flag lets each fetch
 * be called with or without loading shown.
 */
package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.model.response.ExamPlanRes;
import com.calverex.pcheck.model.response.ExamRooms;
import com.calverex.pcheck.model.response.StudentInfoRes;
import com.calverex.pcheck.model.response.TimeUnitRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.ArrayList;

public interface ExamInfoContract {
    interface View extends BaseView {
        void getExamRoomsBack(ExamRooms rooms);

        void getServerTimeBack(boolean inTime);

        /**
         * The plan and time unit callbacks each return a list of display strings together with the
         * list of response objects.
         */
        void getExamPlanNameBack(ArrayList<String> planNameList, ArrayList<ExamPlanRes> resList);

        void getExamDateBack(ArrayList<String> dateList);

        void getTimeUnitBack(ArrayList<String> timeUnitList, ArrayList<TimeUnitRes> timeUnitResList);

        void getOutlawStuInfoBack(StudentInfoRes.Data data);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * clearData and isDataExists have no View callback, and isDataExists is the only method
         * here that returns a value.
         */
        void clearData();
        void getExamRooms(boolean isShowLoading);

        boolean isDataExists();

        void getServerTime(String examStartTime, String stayExam);

        void getExamPlan(boolean isShowLoading);

        void getExamDate(boolean isShowLoading);

        /**
         * Time units are requested for a given date string, so a date is chosen first.
         */
        void getTimeUnit(String date, boolean isShowLoading);

        void getOutlawStuInfo(String key);


    }
}
