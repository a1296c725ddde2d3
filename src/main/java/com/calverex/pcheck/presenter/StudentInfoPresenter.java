/*
 * Adds no behaviour to RxPresenter and only binds the student-info view and presenter contract
 * types.
 */
package com.calverex.pcheck.presenter;

import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentInfoContract;

public class StudentInfoPresenter extends RxPresenter<StudentInfoContract.View> implements StudentInfoContract.Presenter {

}
