/*
 * Persists camera settings in MMKV: the lens configuration as a Gson JSON string and the camera
 * facing as an int. init writes a fixed default lens plus the given facing, and the load methods
 * read back whatever was last saved, so init or a save method should run before the loads are
 * relied on.
 */
package com.calverex.pcheck.util;

import com.google.gson.Gson;
import com.calverex.pcheck.camera.CameraLens;

public class CameraConfigUtils {

    public static final String SP_CAMERA_LENS = "camera_lens";
    public static final String SP_CAMERA_FACING = "camera_facing";


    public static void init(int cameraFacing) {
        MMKVUtil.put(SP_CAMERA_LENS, createCameraLensJson());
        MMKVUtil.put(SP_CAMERA_FACING, cameraFacing);
    }




    public static int loadCameraFacing() {
        // Falls back to 0 when no facing has been stored.
        return (int) MMKVUtil.get(SP_CAMERA_FACING,   0);
    }

    public static  void saveCameraFacing(int i) {
        MMKVUtil.put(SP_CAMERA_FACING, i);
    }

    public static CameraLens loadCameraLens() {
        Gson gson = new Gson();
        // Before anything is saved the stored string is empty, and Gson then returns null rather
        // than a CameraLens.
        return gson.fromJson((String)MMKVUtil.get(SP_CAMERA_LENS, ""), CameraLens.class);
    }

    public static void saveCameraLens( String str) {
        MMKVUtil.put(SP_CAMERA_LENS, str);
    }


    public static String toCameraLensShapeStr(String str) {
        // "rectangle" and "humanFace" use the rectangle lens, everything else the square one
        return !"rectangle".equals(str) && !"humanFace".equals(str) ? "_square" : "_rectangle";
    }

    private static String createCameraLensJson() {
        Gson gson = new Gson();
        return gson.toJson(
                new CameraLens.Builder()
                        .frontCameraRotation(180)
						.frontFrameRotation(270)
                        .backCameraRotation(0)
						.backFrameRotation(90)


                        .frontClip(1)
                        .backClip(0)

                        .build());
    }
}
