/*
 * Fetches the outlaw records for the stored exam-answer ID and hands the list to the view, using
 * the same Rx request pattern as the other presenters.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseListResponse;
import com.calverex.pcheck.model.request.OutlawRecordReq;
import com.calverex.pcheck.model.response.OutlawRecords;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentOutlawRecordContract;
import com.calverex.pcheck.util.MMKVUtil;

import java.util.List;

public class StudentOutlawRecordPresenter extends RxPresenter<StudentOutlawRecordContract.View>
                                                    implements StudentOutlawRecordContract.Presenter {
    /**
     * Used to build the observer and to check, before the view is updated, that the screen is not
     * finishing.
     */
    private Activity mActivity;

    public StudentOutlawRecordPresenter(Activity mActivity){
        this.mActivity = mActivity;
    }

    @Override
    public void getOutlawRecord() {
        OutlawRecordReq req = new OutlawRecordReq();
        req.setAnswerId((String) MMKVUtil.get(MMKVUtil.ExamAnswerID,""));
        Api.getGKServer()
                .getOutlawRecord(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseListResponse<OutlawRecords>>(mActivity) {
                    @Override
                    public void _onNext(BaseListResponse<OutlawRecords> response) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (response != null){
                                List<OutlawRecords> list = response.getData();
                                mView.getOutlawRecordBack(list);
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        CommonDialogUtils.showTipDialogNoCancel((Activity) mView,msg,"",null);
                    }
                });
    }
}
