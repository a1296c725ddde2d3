/*
 * One shared instance parses a JSON asset in init and then supplies the camera id and preview
 * size; until init succeeds the sizes read 0 and the id null.
 */
package com.calverex.c1;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 相机参数：从assets下的json文件读取默认摄像头及预览尺寸
 */
public class Camera1ParamsManager {

    private static final Camera1ParamsManager instance = new Camera1ParamsManager();

    private String cameraId;
    private int previewWidth;
    private int previewHeight;

    public static Camera1ParamsManager getInstance() {
        return instance;
    }

    public void init(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All three keys are required; bad JSON or a missing key throws JSONException, which
            // is logged and keeps earlier assignments, e.g. without previewWidth cameraId is set
            // but both sizes stay unchanged.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            cameraId = json.getString("cameraId");
            previewWidth = json.getInt("previewWidth");
            previewHeight = json.getInt("previewHeight");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCameraId() {
        return cameraId;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
