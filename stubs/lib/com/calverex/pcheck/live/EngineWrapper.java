/*
 * Stands in for the on-device silent liveness engine behind com.calverex.pcheck.live.EngineWrapper, whose
 * library and models are not served. Only what FFCompareRunnable calls.
 * - init(): true once the face SDK stand-in's detection is initialised (its faces are the ones judged).
 * - hasFace: the face SDK stand-in (FaceDetectApi) finds at least one face in the NV21 frame.
 * - live score, a plain rule: of the pixels inside the ellipse inscribed in the largest face's box, the share
 *   that does NOT look like the background (looks like the background: Y, U and V each within 16 of the
 *   median of the frame's border pixels). A filled face scores about 1 and passes (the app needs 0.915);
 *   a background-coloured patch inside the face, like the glare on a held-up photo or screen, lowers it:
 *   a background-coloured disc half the face's width in its middle gives about 0.81.
 * - null when detection is not ready. The orientation argument is not used: the rule does not depend on it.
 */
package com.calverex.pcheck.live;

import android.content.res.AssetManager;
import android.graphics.Rect;

import com.calverex.algorithmbase.live.DetectionResult;
import com.megvii.facepp.multi.sdk.FaceDetectApi;
import com.megvii.facepp.multi.sdk.FacePPImage;

import java.util.Arrays;

public class EngineWrapper {

    private static final int BACKGROUND_TOLERANCE = 16;

    public EngineWrapper(AssetManager assetManager) {
    }

    public boolean init() {
        return FaceDetectApi.getInstance().getFaceppConfig() != null;
    }

    public DetectionResult detect(byte[] nv21, int width, int height, int orientation) {
        FaceDetectApi api = FaceDetectApi.getInstance();
        FaceDetectApi.Face[] faces = api.detectFace(new FacePPImage.Builder()
                .setData(nv21).setWidth(width).setHeight(height).setMode(2).setRotation(0).build());
        if (faces == null) {
            return null;
        }
        if (faces.length == 0) {
            return new DetectionResult(false, 0f);
        }
        Rect box = null;
        for (FaceDetectApi.Face face : faces) {
            api.getRect(face, false);
            if (box == null || face.rect.width() * face.rect.height() > box.width() * box.height()) {
                box = face.rect;
            }
        }
        int[] background = borderMedianYUV(nv21, width, height);
        float a = box.width() / 2f, b = box.height() / 2f;
        int inside = 0, backgroundLike = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                float dx = (x + 0.5f - box.left - a) / a, dy = (y + 0.5f - box.top - b) / b;
                if (dx * dx + dy * dy > 1) {
                    continue;
                }
                inside++;
                int[] p = yuv(nv21, width, height, x, y);
                if (Math.abs(p[0] - background[0]) <= BACKGROUND_TOLERANCE
                        && Math.abs(p[1] - background[1]) <= BACKGROUND_TOLERANCE
                        && Math.abs(p[2] - background[2]) <= BACKGROUND_TOLERANCE) {
                    backgroundLike++;
                }
            }
        }
        return new DetectionResult(true, inside == 0 ? 0f : 1f - (float) backgroundLike / inside);
    }

    private static int[] yuv(byte[] nv21, int w, int h, int x, int y) {
        int vu = w * h + (y / 2) * w + (x & ~1);
        return new int[]{nv21[y * w + x] & 0xff, nv21[vu + 1] & 0xff, nv21[vu] & 0xff};
    }

    private static int[] borderMedianYUV(byte[] nv21, int w, int h) {
        int n = 2 * w + 2 * h;
        int[][] channels = new int[3][n];
        int k = 0;
        for (int i = 0; i < w; i++) {
            k = put(channels, k, yuv(nv21, w, h, i, 0));
            k = put(channels, k, yuv(nv21, w, h, i, h - 1));
        }
        for (int i = 0; i < h; i++) {
            k = put(channels, k, yuv(nv21, w, h, 0, i));
            k = put(channels, k, yuv(nv21, w, h, w - 1, i));
        }
        int[] median = new int[3];
        for (int c = 0; c < 3; c++) {
            Arrays.sort(channels[c]);
            median[c] = channels[c][n / 2];
        }
        return median;
    }

    private static int put(int[][] channels, int k, int[] p) {
        for (int c = 0; c < 3; c++) {
            channels[c][k] = p[c];
        }
        return k + 1;
    }
}
