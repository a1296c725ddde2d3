package com.calverex.pcheck.presenter.contract;

import android.content.Context;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Download and unpacking screen; the View callbacks report each stage: start, progress, success or
 * failure.
 */
public interface DataDownloadContract {
    interface View extends BaseView {

        void downloadProgress(float progress);

        void downloadSuccess();

        /**
         * The raw response is handed to the view, which can then pass it to writeDataToDisk.
         */
        void downloadStart(Response<ResponseBody> response);

        void getServerTimeBack(boolean success);

        void extractDataProgress(float progress);

        void extractDataSuccess();

        void extractDataStart();

        void datawrong();

        void extractFeatureStart();

        /**
         * Progress is given as counts, nowNum of allNum, not as a float like the other progress
         * callbacks.
         */
        void extractFeatureProgress(int nowNum, int allNum);

        void extractFeatureFail(String info);

        void extractFeatureSuccess();

        void downloadUrl(int type, String url);
    }

    interface Presenter extends BasePresenter<DataDownloadContract.View> {
        void download();
        void downloadPkg(String filePath);

        void writeDataToDisk(Response<ResponseBody> body, File outFile);

        /**
         * The order here is endTime before startTime, the reverse of
         * ExamInfoContract.getServerTime.
         */
        void getServerTime(String endTime, String startTime);

        void extractData(File file, String password);



        /**
         * Takes a Context, unlike the other methods here, plus the password used for the data.
         */
        void extractFeature(Context ctx, File mdxDir, String password);
    }
}
