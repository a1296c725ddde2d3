/*
 * Stands in for com.google.zxing.activity.CaptureActivity of the zxing Android capture module that the app
 * embedded (no registry serves that module; zxing core is served and does the decoding). Own code, written
 * from MyCaptureActivity's use of it: the subclass sets its layout and opens the camera on its SurfaceView;
 * this class closes the camera when the screen pauses and opens it again when it resumes on a surface that
 * outlived the pause.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Vibrator;

import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.view.ViewfinderView;

public abstract class CaptureActivity extends Activity {

    /** Decodes the preview frames; created by the subclass once the camera is open, null while it is closed. */
    protected CaptureActivityHandler handler;
    private ToneGenerator toneGenerator;

    /** A code was read (on the main thread); the next frame is decoded after handler.restartPreviewAndDecode(). */
    public abstract void handleDecode(Result result, Bitmap barcode);

    public abstract ViewfinderView getViewfinderView();

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        getViewfinderView().drawViewfinder();
    }

    public void playBeepSoundAndVibrate() {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause that kept the surface there is no surfaceCreated, so the camera is reopened here.
        CameraManager cameraManager = CameraManager.get();
        if (handler == null && cameraManager != null && cameraManager.reopenDriver()) {
            handler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }
}
