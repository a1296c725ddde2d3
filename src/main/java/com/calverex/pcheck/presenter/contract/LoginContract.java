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
         * One callback carries the whole update check: whether to update, the old version code,
         * the new name, and the force and available flags.
         */
        void checkUpdateBack(boolean update, int oldVersionCode, String newVersionName, boolean isForce, boolean isAvailable);

        void loginSuccess(String account, String pwd);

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
         * fromLogin marks the call site, so one check can serve both login and a manual check.
         */
        void checkUpdate(boolean fromLogin, int versionCode);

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
