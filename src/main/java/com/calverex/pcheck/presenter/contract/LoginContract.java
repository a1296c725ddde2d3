package com.calverex.pcheck.presenter.contract;

import com.calverex.pcheck.presenter.base.BasePresenter;
import com.calverex.pcheck.presenter.base.BaseView;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Login screen together with the app update flow, permissions and the GPS check.
 */
public interface LoginContract {
    interface View extends BaseView {

        void updateApp(Response<ResponseBody> response);

        void updateProgress(float progress);

        void updateSuccess();

        /**
         * One callback carries the whole update check: whether to update, the new version code,
         * the download url, the force flag and whether the check was automatic.
         */
        void checkUpdateBack(boolean update, int newVersionCode, String url, boolean isForce, boolean isAuto);

        void loginSuccess(String bmId, String zp);

        void permissionNamesBack(List<String> permissionNames);

        void openGPSDialog();
    }

    interface Presenter extends BasePresenter<LoginContract.View> {
        void downloadNewApp(String url);

        /**
         * Writes the response body of downloadNewApp into file and reports through updateProgress
         * and updateSuccess.
         */
        void writeApkToDisk(Response<ResponseBody> response, File file);

        /**
         * isAuto marks the check the screen starts by itself, so one check can serve both it and a manual check.
         */
        void checkUpdate(boolean isAuto, int versionCode);

        void login(String account, String password);

        void getAdmissionTime();

        /**
         * Answered at once, from the device build name given by the caller.
         */
        boolean checkIfSupport(String buildDevice);

        void getPermissionNames(List<String> permissions);

        void isOpenGps();
    }
}
