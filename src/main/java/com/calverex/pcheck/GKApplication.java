/*
 * Sets up process-wide services at app start and keeps them reachable through static getters.
 * onCreate stores the instance, then starts the audio helpers and selects and activates the MEGVII
 * face engine. It also initialises MMKV, camera config, crash reporting, the app directories, the
 * AMap location client, ObjectBox and the Camera1 parameters. onTerminate releases the two audio
 * helpers. The static directory fields stay null until onCreate has run, so read them only after
 * the Application exists.
 */
package com.calverex.pcheck;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.obs.services.ObsClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.calverex.algorithmbase.AlgorithmUtils;
import com.calverex.audiotrack.AudioTrackHelper;
import com.calverex.audiotrack.SoundPoolManager;
import com.calverex.c1.Camera1ParamsManager;
import com.calverex.pcheck.util.CameraConfigUtils;
import com.calverex.pcheck.util.ObjectBoxManager;
import com.calverex.util.CrashUtil;

import java.io.File;

public class GKApplication extends Application {

    private AMapLocationClient mLocationClient;
    /**
     * Not created in this class; it is null until a caller stores one through setObsClient.
     */
    private ObsClient obsClient;
    private static GKApplication instance;
    private static File appDir;
    private static File fileDownloadParent,fileExtractParent;
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup, so getInstance already returns this object to any code
        // run by the later init calls.
        instance = this;

        AudioTrackHelper.getInstance().startAudioTrackThread(this);
        SoundPoolManager.getInstance().register(this);

        AlgorithmUtils.initFaceEngineHelpers();
        AlgorithmUtils.updateCurAlgorithm(AlgorithmUtils.MEGVII);
        AlgorithmUtils.registerCurFaceHelper(this);
        AlgorithmUtils.activeCurFaceEngine();
        MMKV.initialize(this);

        CameraConfigUtils.init(1);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        //生成应用目录
        appDir = new File(getExternalFilesDir("mounted") + "");

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // File.mkdir creates only one level, so appDir is created before its data and extract
        // children.
        fileDownloadParent = new File(appDir,"data");
        if (!fileDownloadParent.exists()) {
            fileDownloadParent.mkdir();
        }
        fileExtractParent = new File(appDir,"extract");
        if (!fileExtractParent.exists()) {
            fileExtractParent.mkdir();
        }

        // Receives appDir, which exists by this point because it was created above.
        CrashUtil.getInstance().init(getApplicationContext(),appDir);

        //高德定位
        AMapLocationClient.updatePrivacyShow(this,true,true);
        // The AMap SDK expects both privacy calls before a location client is constructed, so they
        // come first here.
        AMapLocationClient.updatePrivacyAgree(this,true);

        // If construction throws, the stack trace is printed and mLocationClient stays null, so
        // getLocationClient can return null.
        try{
            mLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ObjectBoxManager.getInstance().init(this);
        Camera1ParamsManager.getInstance().init(this,"defaultCamera1ParamsV0001.json");
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        SoundPoolManager.getInstance().unregister();
        AudioTrackHelper.getInstance().release();
    }
    public static GKApplication getInstance() {
        return instance;
    }

    public static File getAppDir() {
        return appDir;
    }

    public static File getFileDownloadParent() {
        return fileDownloadParent;
    }

    public static File getFileExtractParent() {
        return fileExtractParent;
    }


    public AMapLocationClient getLocationClient() {
        return mLocationClient;
    }

    public ObsClient getObsClient() {
        return obsClient;
    }

    public void setObsClient(ObsClient obsClient) {
        this.obsClient = obsClient;
    }
}
