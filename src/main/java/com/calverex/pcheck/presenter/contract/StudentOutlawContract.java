/*
 * Contract for recording a violation. The presenter lists types and images, uploads an image and
 * submits the record with a type, time, description and image ids. Each upload reports a code and
 * a message to the View.
 */
package com.calverex.pcheck.presenter.contract;

import android.graphics.Bitmap;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.io.File;
import java.util.ArrayList;

public interface StudentOutlawContract {
    interface View extends BaseView {
        void getTypeListBack(ArrayList<String> stringList);

        void getImgListBack(ArrayList<String> stringList);

        void adminUploadImgBack(int code, String message);

        void uploadOutlawBack(int code, String message);
    }

    interface Presenter extends BasePresenter<StudentOutlawContract.View> {

        void getTypeList();

        /**
         * Takes the pictures directory and an add-photo icon Bitmap, and the result arrives as
         * strings in getImgListBack.
         */
        void getImgList(File picturesDir, Bitmap addPhotoIcon);

        void adminUploadImg(File imgDir, String path);

        /**
         * Returns its boolean directly instead of through a View callback.
         */
        boolean isAddImg(String imgPath);

        void uploadOutlaw(int type, String time, String description, ArrayList<String> imgIdList);
    }
}
