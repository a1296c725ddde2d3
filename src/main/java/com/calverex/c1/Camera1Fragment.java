/*
 * Builds a full-screen camera preview with a drawn mask and overlay buttons entirely in code, and
 * drives the legacy Camera API through the fragment lifecycle: onResume opens the camera and
 * onPause releases it. Preview starts only once both the camera and the surface exist, so
 * whichever of openCamera and surfaceCreated runs second calls startPreview. openCamera works out
 * the frame and display rotations, applies the preview size from Camera1ParamsManager, and lets
 * the callback configure a fresh Camera1MaskBuilder whose frame-space rectangle is then computed
 * for the rotated frame. Each preview frame goes to the callback unchanged, together with those
 * rotations and the preview size.
 */
package com.calverex.c1;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera1预览页：打开摄像头，显示预览和遮罩，把每一帧NV21数据交给回调。
 * 参数（Bundle）：mCameraId 摄像头id；backgroundColor 背景色；maskVisible 是否显示遮罩；
 * backPageVisible 是否显示返回按钮；switchVisible 是否显示切换摄像头按钮。
 * 帧旋转角frameRotation为把帧转正（顺时针）所需的角度，遮罩透明区域按旋转后的帧给出。
 */
public class Camera1Fragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Host hooks; setCallback must be called before the view is created, since onViewCreated,
     * openCamera and the button listeners call the callback without a null check.
     */
    public interface CameraLifeCycleCallback {
        void onViewCreated(Map<String, View> views);

        void onBack();

        void onOpenCamera();

        void notFoundCamera();

        void createMaskBuilder(boolean portrait, Camera1MaskBuilder builder);

        void onMaskCreated(boolean portrait, Camera1MaskBuilder builder);

        /**
         * width and height describe the NV21 buffer as the sensor delivers it, before
         * frameRotation is applied.
         */
        void frame(int cameraId, int displayOrientation, int frameRotation, byte[] nv21, int width, int height);

        boolean onFlashTorch(ImageView view, int newFlashMode, List<String> supportedFlashModes, Bundle arguments);

        void onCameraClosed();

        void onShutter(int orientation, int rotation, int facing, byte[] data, int width, int height);
    }

    private CameraLifeCycleCallback callback;
    /**
     * Index passed to Camera.open: read from the mCameraId argument and advanced modulo the camera
     * count by the switch button.
     */
    private int mCameraId;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private int displayOrientation;
    /**
     * Degrees to turn a frame upright; displayOrientation is what the preview surface is rotated
     * by, and the two differ only for the front camera.
     */
    private int frameRotation;
    /**
     * Size the camera actually uses, read back after setParameters, so it stays correct when the
     * configured size is not supported.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * 0 means off, 1 torch; reset to 0 on close so the next camera starts from off.
     */
    private int flashMode;
    /**
     * Replaced with a new instance on every open; the mask view's onDraw reads this field, so it
     * always draws with the latest builder.
     */
    private Camera1MaskBuilder maskBuilder = new Camera1MaskBuilder();
    private View maskView;
    private ImageView flashView;
    /**
     * Views keyed preview, mask, back, switch and flash, handed to the host once in onViewCreated.
     */
    private final Map<String, View> views = new HashMap<>();

    public void setCallback(CameraLifeCycleCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments an empty Bundle is used, so every option takes its default: camera 0,
        // black background, all controls visible.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mCameraId = args.getInt("mCameraId", 0);
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(args.getInt("backgroundColor", Color.BLACK));

        SurfaceView preview = new SurfaceView(context);
        // Surface creation and destruction reach this fragment, which uses them to start and stop
        // preview.
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Paints only the dim border around the hole, sized to this view so it lines up with the
        // full-size preview beneath it.
        maskView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                maskBuilder.draw(canvas, getWidth(), getHeight());
            }
        };
        maskView.setVisibility(args.getBoolean("maskVisible", true) ? View.VISIBLE : View.GONE);
        root.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView back = addButton(root, "返回", Gravity.TOP | Gravity.START, args.getBoolean("backPageVisible", true));
        back.setOnClickListener(v -> callback.onBack());
        TextView switchCamera = addButton(root, "切换", Gravity.TOP | Gravity.END, args.getBoolean("switchVisible", true));
        switchCamera.setOnClickListener(v -> {
            // With one camera the button does nothing; otherwise the current camera is released
            // before the next opens, wrapping around, e.g. id 1 of 2 cameras becomes 0.
            if (Camera.getNumberOfCameras() > 1) {
                closeCamera();
                mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
                openCamera();
            }
        });

        // 48dp converted to pixels, e.g. 144 px at density 3.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        flashView = new ImageView(context);
        flashView.setContentDescription("闪光灯");
        flashView.setImageDrawable(new ColorDrawable(Color.GRAY));
        // Stays hidden until openCamera finds torch support.
        flashView.setVisibility(View.GONE);
        flashView.setOnClickListener(v -> toggleFlash());
        root.addView(flashView, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));

        views.put("preview", preview);
        views.put("mask", maskView);
        views.put("back", back);
        views.put("switch", switchCamera);
        views.put("flash", flashView);
        return root;
    }

    private TextView addButton(FrameLayout root, String text, int gravity, boolean visible) {
        TextView button = new TextView(root.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Semi-transparent black (alpha 0x99) behind the white text.
        button.setBackgroundColor(0x99000000);
        int padding = (int) (12 * root.getResources().getDisplayMetrics().density);
        // 12dp padding left and right, half that at top and bottom.
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        root.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The only place the host receives the views map.
        callback.onViewCreated(views);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening here and closing in onPause means the camera is held only while the fragment is
        // resumed.
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    private void openCamera() {
        // An id past the available cameras, e.g. 1 on a single-camera device, goes to
        // notFoundCamera without calling Camera.open.
        if (mCameraId >= Camera.getNumberOfCameras()) {
            callback.notFoundCamera();
            return;
        }
        try {
            camera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            camera = null;
            callback.notFoundCamera();
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Turns the display rotation constant 0 to 3 into degrees, e.g. ROTATION_90 gives 90.
        int degrees = 90 * ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: sensor 270 with display 0 gives frameRotation 270 and
            // displayOrientation (360-270)%360 = 90.
            frameRotation = (info.orientation + degrees) % 360;
            // 前置摄像头预览是镜像的
            displayOrientation = (360 - frameRotation) % 360;
        } else {
            // Back camera example: sensor 90 with display 90 gives (90-90+360)%360 = 0; adding 360
            // keeps the value non-negative before the modulo.
            frameRotation = (info.orientation - degrees + 360) % 360;
            displayOrientation = frameRotation;
        }

        Camera.Parameters parameters = camera.getParameters();
        // The configured size is applied only if the camera lists it exactly; otherwise the
        // camera's default preview size stays in place.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width == Camera1ParamsManager.getInstance().getPreviewWidth()
                    && size.height == Camera1ParamsManager.getInstance().getPreviewHeight()) {
                parameters.setPreviewSize(size.width, size.height);
            }
        }
        // Frames reach the callback as NV21, the layout the frame callback is declared to take.
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        previewWidth = parameters.getPreviewSize().width;
        previewHeight = parameters.getPreviewSize().height;
        camera.setDisplayOrientation(displayOrientation);
        camera.setPreviewCallback(this);

        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        maskBuilder = new Camera1MaskBuilder();
        // The host sets ratio and colour before the frame size, so the frame rectangle is computed
        // with those values.
        callback.createMaskBuilder(portrait, maskBuilder);
        // At 90 or 270 degrees the upright frame swaps width and height, e.g. a 1280x720 preview
        // rotated 90 gives a 720x1280 frame for the mask rectangle.
        if (frameRotation % 180 == 0) {
            maskBuilder.setFrameSize(previewWidth, previewHeight);
        } else {
            maskBuilder.setFrameSize(previewHeight, previewWidth);
        }
        // Redraws the on-screen mask with the new builder.
        maskView.invalidate();
        callback.onMaskCreated(portrait, maskBuilder);

        List<String> flashModes = parameters.getSupportedFlashModes();
        // The flash button shows only when torch mode is listed; getSupportedFlashModes returns
        // null on cameras without flash.
        flashView.setVisibility(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? View.VISIBLE : View.GONE);
        // If the surface already exists, as after switching cameras, preview starts now; otherwise
        // surfaceCreated starts it later.
        if (surfaceHolder != null) {
            startPreview();
        }
        callback.onOpenCamera();
    }

    private void startPreview() {
        try {
            // An IOException here is only logged, and preview stays stopped.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopping and releasing so no frame reaches
            // onPreviewFrame from a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            flashMode = 0;
            // Reported only when a camera was actually open, so repeated closes stay silent.
            callback.onCameraClosed();
        }
    }

    private void toggleFlash() {
        // Flips between 0 and 1.
        int newFlashMode = flashMode == 0 ? 1 : 0;
        Camera.Parameters parameters = camera.getParameters();
        // 回调返回true表示由调用方处理闪光灯
        if (!callback.onFlashTorch(flashView, newFlashMode, parameters.getSupportedFlashModes(), getArguments())) {
            parameters.setFlashMode(newFlashMode == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        // State and icon change whether the host or this code switched the torch: yellow for on,
        // grey for off.
        flashMode = newFlashMode;
        flashView.setImageDrawable(new ColorDrawable(flashMode == 1 ? Color.YELLOW : Color.GRAY));
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs on the main thread, where the camera was opened, once per frame; the buffer is
        // passed on as-is.
        callback.frame(mCameraId, displayOrientation, frameRotation, data, previewWidth, previewHeight);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Kept so a later openCamera can start preview on it.
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so openCamera won't start preview on a destroyed surface; the camera itself
        // stays open until onPause.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
