/*
 * Loads the students stored for the MMKV-held file name from ObjectBox and hands the list straight
 * to the view, synchronously on the calling thread.
 */
package com.calverex.pcheck.presenter;

import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.db.StudentInfoDB_;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentSeatFragmentContract;
import com.calverex.pcheck.util.MMKVUtil;
import com.calverex.pcheck.util.ObjectBoxManager;

import java.util.List;

public class StudentSeatFragmentPresenter extends RxPresenter<StudentSeatFragmentContract.View> implements StudentSeatFragmentContract.Presenter {
    @Override
    public void getSeatList(int status) {
        List<StudentInfoDB> seatList;

        String fileName = (String) MMKVUtil.get(MMKVUtil.FileName, "");
        // A status of 0 or more filters rows by the status column; -1 or any other negative value
        // returns every student of the file.
        if (status > -1) {
            seatList = ObjectBoxManager.getInstance().queryBy(fileName, StudentInfoDB_.status,status);
        } else {
            seatList = ObjectBoxManager.getInstance().queryByFileName(fileName);
        }

        mView.getSeatListBack(seatList);
    }
}
