/*
 * Backs the outlaw report screen. It supplies a fixed list of type labels, prepares a placeholder
 * image entry, uploads photos one file per call, and submits the report. adminUploadImg hands back
 * a URL built from the stored bucket name and a new object key. uploadOutlaw joins the list of
 * strings it receives into one comma-separated image field. isAddImg lets the view tell the
 * placeholder path from getImgList apart from other paths.
 */
package com.calverex.pcheck.presenter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.calverex.pcheck.model.base.BaseBeanResponse;
import com.calverex.pcheck.model.request.OutlawUploadReq;
import com.calverex.pcheck.net.Api;
import com.calverex.pcheck.net.RxHelper;
import com.calverex.pcheck.net.RxObserver;
import com.calverex.pcheck.presenter.base.RxPresenter;
import com.calverex.pcheck.presenter.contract.StudentOutlawContract;
import com.calverex.pcheck.util.HuaweiImgUpload;
import com.calverex.pcheck.util.MMKVUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StudentOutlawPresenter extends RxPresenter<StudentOutlawContract.View> implements StudentOutlawContract.Presenter{

    private Activity mActivity;

    public StudentOutlawPresenter(Activity mActivity){
        this.mActivity = mActivity;
    }

    @Override
    public void getTypeList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("违纪");
        list.add("作弊");
        list.add("替考");
        list.add("扰考");
        list.add("存疑");
        mView.getTypeListBack(list);
    }

    @Override
    public void getImgList(File dir, Bitmap bitmap) {
        ArrayList<String> list = new ArrayList<>();
        File defaultPath = new File(dir,"imageDefault.png");
        if (!defaultPath.exists()){
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(defaultPath);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        list.add(defaultPath.getAbsolutePath());

        mView.getImgListBack(list);
    }

    @Override
    public void adminUploadImg(File imgDir,String path) {
        String key = MMKVUtil.getObjectKey(false);
        HuaweiImgUpload.upload(new File(path), key, new HuaweiImgUpload.Listener() {
            @Override
            public void onComplete() {
                String imgUrl = (String) MMKVUtil.get(MMKVUtil.HWBucketName,"") + "/" + key;
                mView.adminUploadImgBack(1,imgUrl);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.adminUploadImgBack(MMKVUtil.HWImgFail,throwable.getMessage());
            }
        });
    }

    @Override
    public void uploadOutlaw(int type, String time, String remark,ArrayList<String> list) {
        OutlawUploadReq req = new OutlawUploadReq();
        req.setAnswerId((String) MMKVUtil.get(MMKVUtil.ExamAnswerID,""));
        req.setRemarks(remark);
        // The type code sent is the given type plus 4; for example, type 0 becomes "4" and type 4
        // becomes "8".
        req.setBreachPrincipleType(String.valueOf(type + 4));
        req.setSubmitTime(time);

        StringBuilder builder = new StringBuilder();


        // Image paths are joined with commas
        if (list != null){
            // A comma follows every item except the last, so ["a","b","c"] gives "a,b,c". An empty
            // list gives an empty string, the same as a null list.
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1){
                    builder.append(list.get(i));
                }else {
                    builder.append(list.get(i)).append(",");
                }
            }
            req.setBreachPrincipleImg(builder.toString());
        }else {
            req.setBreachPrincipleImg("");
        }

        Api.getGKServer()
                .outlawUpload(req)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseBeanResponse<String>>(mActivity,false) {
                    @Override
                    public void _onNext(BaseBeanResponse<String> response) {
                        // Both the server result and errors go to uploadOutlawBack, and only while
                        // mActivity is not finishing.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (response != null){
                                mView.uploadOutlawBack(response.getCode(),response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mActivity != null && !mActivity.isFinishing()) {
                            mView.uploadOutlawBack(code,msg);
                        }
                    }
                });
    }

    @Override
    public boolean isAddImg(String path){
        if (path.contains("imageDefault.png")){
            return true;
        }else {
            return false;
        }
    }
}
