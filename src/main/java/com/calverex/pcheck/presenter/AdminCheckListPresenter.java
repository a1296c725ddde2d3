/*
 * Presenter for the admin review screen that fetches one page of check records, fetches one
 * record's details and submits an approve result. Each request is built from exam-plan values
 * stored in MMKV plus the caller's arguments, sent through Api.getGKServer() and
 * RxHelper.handleResult(), and observed by an RxObserver bound to the constructor's Activity,
 * which shows the loading dialog. Results reach the view only while that Activity is still open.
 * Errors other than code 204 show a tip dialog that cannot be cancelled, with the server's message
 * or a fallback.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;

import com.calverex.mywidget.dialog.CommonDialogUtils;
import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.AdminCheckItemReq;
import com.calverex.pcheck.model.request.AdminCheckReq;
import com.calverex.pcheck.model.request.AdminCheckStudentReq;
import com.calverex.pcheck.model.response.AdminCheckItemRes;
import com.calverex.pcheck.model.response.AdminCheckRes;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.AdminCheckListContract;
import com.calverex.pcheck.util.MMKVUtil;

import java.util.ArrayList;

public class AdminCheckListPresenter extends RxPresenter<AdminCheckListContract.View> implements AdminCheckListContract.Presenter {

    /**
     * Used both as the dialog host for each RxObserver and to check, before calling the view, that
     * the screen is still open.
     */
    Activity mActivity;
    public AdminCheckListPresenter(Activity activity){
        this.mActivity=activity;
    }

    @Override
    public void getAdminCheckList(int approveStatus, int current
            , int size) {
        // Ids come from MMKV, and unset keys fall back to the default passed to get.
        AdminCheckReq adminCheckReq=new AdminCheckReq();
        adminCheckReq.setKdksjhId((String) MMKVUtil.get(MMKVUtil.KDKSJHID, ""));
        adminCheckReq.setBmId((String) MMKVUtil.get(MMKVUtil.ExamPointID, ""));
        adminCheckReq.setKsjhbh((String) MMKVUtil.get(MMKVUtil.KSJHBH, ""));
        adminCheckReq.setTimeUnitId((String) MMKVUtil.get(MMKVUtil.TimeUnitID, ""));
        // approveStatus, current and size are sent unchanged; the view receives the page's records
        // together with the total the server reports.
        adminCheckReq.setApproveStatus(approveStatus);
        adminCheckReq.setCurrent(current);
        adminCheckReq.setSize(size);
        Api.getGKServer().getAdminCheckList(adminCheckReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<AdminCheckRes>>(mActivity) {
                    @Override
                    public void _onNext(BaseBeanResponse<AdminCheckRes> objectBaseBeanResponse) {
                        // Drops the result when the Activity is gone or finishing, so the view is
                        // not updated after its screen closes; a null response is also dropped
                        // without notice.
                        if (null != mActivity && !mActivity.isFinishing()) {
                            if (null==objectBaseBeanResponse){
                                return;
                            }
                            AdminCheckRes adminCheckRes=objectBaseBeanResponse.getData();
                            ArrayList<AdminCheckRes.Records> records= (ArrayList<AdminCheckRes.Records>) adminCheckRes.getRecords();
                            mView.getAdminCheckListBack(records,adminCheckRes.getTotal());
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // The code is ignored, so timeouts, API errors and other failures all show
                        // the same kind of tip dialog; code 204 never gets here because RxObserver
                        // handles it.
                        CommonDialogUtils.showTipDialogNoCancel(mActivity, message, "", null);
                    }
                });
    }

    @Override
    public void getAdminCheckItem(String signInId) {
        AdminCheckItemReq adminCheckItemReq=new AdminCheckItemReq();
        adminCheckItemReq.setSignInId(signInId);
        // planCode carries the same KSJHBH value that getAdminCheckList sends as ksjhbh.
        adminCheckItemReq.setPlanCode((String) MMKVUtil.get(MMKVUtil.KSJHBH, ""));
        Api.getGKServer().getAdminCheckItem(adminCheckItemReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<AdminCheckItemRes>>(mActivity) {
                    @Override
                    public void _onNext(BaseBeanResponse<AdminCheckItemRes> objectBaseBeanResponse) {
                        if (null != mActivity && !mActivity.isFinishing()) {
                            if (null==objectBaseBeanResponse){
                                return;
                            }
                            AdminCheckItemRes adminCheckItemRes=objectBaseBeanResponse.getData();
                            // This call always passes null as the view's second argument.
                            mView.getAdminCheckItemBack(adminCheckItemRes,null);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        CommonDialogUtils.showTipDialogNoCancel(mActivity, message, "", null);
                    }
                });
    }

    @Override
    public void adminCheckStudent(String signInId, String pass) {
        AdminCheckStudentReq adminCheckStudentReq=new AdminCheckStudentReq();
        adminCheckStudentReq.setSignInId(signInId);
        adminCheckStudentReq.setPlanCode((String) MMKVUtil.get(MMKVUtil.KSJHBH, ""));
        // The pass string is passed unchanged as the approve result.
        adminCheckStudentReq.setApproveResult(pass);
        Api.getGKServer().adminCheckStudent(adminCheckStudentReq)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>(mActivity) {
                    @Override
                    public void _onNext(BaseBeanResponse<String> objectBaseBeanResponse) {
                        if (null != mActivity && !mActivity.isFinishing()) {
                            if (null==objectBaseBeanResponse){
                                return;
                            }
                            // Only the response's msg is forwarded to the view; its data string is
                            // not used.
                            mView.adminCheckStudentResult(objectBaseBeanResponse.getMsg());
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        CommonDialogUtils.showTipDialogNoCancel(mActivity, message, "", null);
                    }
                });
    }
}
