/*
 * Links a view and a presenter for getting a data package and preparing it. The presenter fetches
 * a download URL, writes a download response to a File, checks server time, unzips to a path and
 * extracts features from a file. The View receives start, progress and success or failure
 * callbacks for these stages.
 */
package com.calverex.pcheck.presenter.contract;

import android.content.Context;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface DataDownloadContract {
    interface View extends BaseView {

        void downloadProgress(float progress);

        void downloadSuccess();

        /**
         * Hands the raw Retrofit response to the view, which can pass it back to writeDataToDisk
         * together with a target File.
         */
        void downloadStart(Response<ResponseBody> response);

        void getServerTimeBack(boolean inTime);

        void extractDataProgress(float progress);

        void extractDataSuccess();

        void extractDataStart();

        void datawrong();

        void extractFeatureStart();

        /**
         * Feature progress is reported as counts, nowNum of allNum, while download and extraction
         * progress use a float.
         */
        void extractFeatureProgress(int nowNum, int allNum);

        /**
         * A failure names the student number whose feature could not be extracted.
         */
        void extractFeatureFail(String stuNo);

        void extractFeatureSuccess();

        void downloadUrl(int code, String url);
    }

    interface Presenter extends BasePresenter<DataDownloadContract.View> {
        void download();
        void downloadPkg(String downloadUrl);

        void writeDataToDisk(Response<ResponseBody> response, File outFile);

        void getServerTime(String examTime, String legacyRoom);

        void extractData(File fileZip, String extractFilePath);



        /**
         * Takes a Context, unlike the other methods here.
         */
        void extractFeature(Context ctx, File fileExtractParent, String fileName);
    }
}
