/*
 * Stands in for com.google.zxing.decoding.CaptureActivityHandler of the zxing Android capture module that the
 * app embedded (no registry serves that module). Own code: starts the preview, decodes one preview frame at a
 * time with the served zxing core on a background thread, asks for the next frame while none holds a code,
 * and gives a read code to CaptureActivity.handleDecode on the main thread.
 */
package com.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

public class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("zxing-decode");
    private final Handler decodeHandler;
    /** True from restartPreviewAndDecode until a code is handed over or the handler quits. */
    private boolean decoding;

    /** decodeFormats null: QR codes (the admission tickets); characterSet null: zxing's guess. */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list reads only QR codes here; the capture module's handler then
        // tries one-dimensional barcodes, QR and Data Matrix.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
                return true;
            }
        });
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    public void restartPreviewAndDecode() {
        decoding = true;
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    /** Stops the preview and the decode thread; nothing reaches the activity afterwards. */
    public void quitSynchronously() {
        decoding = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        if (!decoding) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            decoding = false;
            Pair<Result, Bitmap> decoded = (Pair<Result, Bitmap>) message.obj;
            activity.handleDecode(decoded.first, decoded.second);
        } else if (message.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    /** On the decode thread: the luminance (Y) plane of the NV21 frame is searched as a whole. */
    private void decode(byte[] data, int width, int height) {
        // The capture module crops the frame to the viewfinder's framing rectangle before
        // decoding; this stub does not crop, so a code anywhere in the frame can be read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } else {
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, Pair.create(result, barcode)).sendToTarget();
        }
    }
}
