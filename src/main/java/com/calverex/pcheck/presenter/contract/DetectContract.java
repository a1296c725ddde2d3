/*
 * Contract for a detection screen. The presenter loads student rows and face data from a named
 * database file, uploads a teacher's similarity result and image, queries sign counts and check
 * states, and downloads a bitmap. Each result comes back through the View callback ending in Back.
 */
package com.calverex.pcheck.presenter.contract;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.calverex.algorithmbase.BaseFace;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.response.CheckStateRes;
import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.util.List;
import java.util.Map;

public interface DetectContract {
    interface View extends BaseView {

        /**
         * Two structures come back together: a map from a String key to StudentInfoDB, and a list
         * of String and BaseFace pairs.
         */
        void getDataFromDBBack(Map<String, StudentInfoDB> students, List<Pair<String, BaseFace>> faces);

        /**
         * The objectKey is echoed back so the view can link the reply to its updateTeacherInfo call.
         */
        void uploadTeacherInfoBack(int code, String message, String objectKey);

        void uploadTeacherImgBack(int code, String message);

        void getCheckStateListBack(List<CheckStateRes> data);

        void downloadBitmapBack(Bitmap bitmap);

        void getSignStatusBack(int signCount, int unSignCount);
    }

    interface Presenter extends BasePresenter<DetectContract.View>{
        void getDataFromDB(String fileName);

        /**
         * The similarity is passed as a String in both updateTeacherInfo and updateTeacherImg.
         */
        void updateTeacherInfo(String similarity, String objectKey);

        void updateTeacherImg(String similarity);

        void getSignStatus();

        void getCheckStateList();

        /**
         * It is the only presenter method here that takes a Context, and its Bitmap result arrives
         * in downloadBitmapBack.
         */
        void downloadBitmap(Context ctx, String url);

    }
}
