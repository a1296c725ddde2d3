/*
 * Stands in for com.megvii.facepp.multi.sdk.FaceDetectApi (Megvii Face++ offline SDK, not served anywhere).
 * Only what MegviiFaceEngineHelper calls. It computes from the pixels it is given (NV21 is read as BT.601
 * video range, the conversion of Android's YUV-to-RGB intrinsic):
 * - background: the per-channel median of the image's border pixels;
 * - a face: a 4-connected region of pixels one of whose channels differs from the background by more than
 *   48, covering at least 1% of the image; several separate regions are several faces;
 * - getRect: the region's bounding box;
 * - getExtractFeature: the mean R, G, B of each cell of a 16 x 16 grid laid over that box (768 bytes), so
 *   the same subject gives the same feature at any size or crop;
 * - faceCompare: 100 * (1 - RMS difference of the two features / 50), at least 0: the same subject scores
 *   about 97 and more, subjects whose colours differ by 20 or more in a channel score under 80;
 * - getAttribute: blurness = the width of the region's edge (pixels 10% to 90% of the way from the
 *   background to the region's mean colour, counted on the rows of the middle half of the box) divided by
 *   half the box width, at most 1 (a sharp edge gives about 0.02; above 0.1 takes an edge wider than a
 *   twentieth of the face); both eyes are reported as type 0 and the mouth as type 2, i.e. unoccluded.
 * initFaceDetect needs a model loaded by FaceppApi.initHandle that names FACE_DETECT; before it, and after
 * releaseFaceDetect, detectFace returns null.
 */
package com.megvii.facepp.multi.sdk;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceDetectApi {

    private static final int FACE_CONTRAST = 48;
    private static final int MIN_FACE_SHARE = 100;
    private static final int GRID = 16;
    private static final double SCORE_RANGE = 50;
    private static final int EYE_OPEN_NO_GLASS = 0;
    private static final int MOUTH_UNOCCLUDED = 2;

    private static final FaceDetectApi instance = new FaceDetectApi();

    private FaceppConfig config;

    public static class Face {
        public byte[] feature;
        public Rect rect;
        public float blurness;
        public int leftEyeType;
        public int rightEyeType;
        public int mouthType;

        // the region detectFace found
        private int[] rgb;
        private int[] labels;
        private int label;
        private int imageWidth;
        private int background;
        private Rect box;
    }

    public static class FaceppConfig {
        public float face_confidence_filter;
        public int detectionMode;
    }

    public static FaceDetectApi getInstance() {
        return instance;
    }

    public int initFaceDetect() {
        if (!FaceppApi.getInstance().hasAbility(FaceppApi.Ability.FACE_DETECT)) {
            return 1;
        }
        config = new FaceppConfig();
        return 0;
    }

    public void releaseFaceDetect() {
        config = null;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    public Face[] detectFace(FacePPImage image) {
        if (config == null || image.data == null) {
            return null;
        }
        int w = image.width;
        int h = image.height;
        int[] rgb = image.mode == 1 ? fromBGR(image.data, w, h) : fromNV21(image.data, w, h);
        int background = borderMedian(rgb, w, h);
        boolean[] fg = new boolean[w * h];
        for (int i = 0; i < fg.length; i++) {
            fg[i] = distance(rgb[i], background) > FACE_CONTRAST;
        }
        int[] labels = new int[w * h];
        int[] stack = new int[w * h];
        List<Face> faces = new ArrayList<>();
        int label = 0;
        for (int start = 0; start < fg.length; start++) {
            if (!fg[start] || labels[start] != 0) {
                continue;
            }
            label++;
            labels[start] = label;
            stack[0] = start;
            int sp = 1;
            int count = 0;
            int left = w, top = h, right = 0, bottom = 0;
            while (sp > 0) {
                int p = stack[--sp];
                int x = p % w;
                int y = p / w;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x + 1);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y + 1);
                int[] next = {x > 0 ? p - 1 : -1, x < w - 1 ? p + 1 : -1, y > 0 ? p - w : -1, y < h - 1 ? p + w : -1};
                for (int q : next) {
                    if (q >= 0 && fg[q] && labels[q] == 0) {
                        labels[q] = label;
                        stack[sp++] = q;
                    }
                }
            }
            if ((long) count * MIN_FACE_SHARE >= (long) w * h) {
                Face face = new Face();
                face.rgb = rgb;
                face.labels = labels;
                face.label = label;
                face.imageWidth = w;
                face.background = background;
                face.box = new Rect(left, top, right, bottom);
                faces.add(face);
            }
        }
        return faces.toArray(new Face[0]);
    }

    public void getRect(Face face, boolean landmark) {
        face.rect = new Rect(face.box);
    }

    public void getExtractFeature(Face face) {
        Rect box = face.box;
        byte[] feature = new byte[GRID * GRID * 3];
        for (int j = 0; j < GRID; j++) {
            int y0 = box.top + j * box.height() / GRID;
            int y1 = Math.max(y0 + 1, box.top + (j + 1) * box.height() / GRID);
            for (int i = 0; i < GRID; i++) {
                int x0 = box.left + i * box.width() / GRID;
                int x1 = Math.max(x0 + 1, box.left + (i + 1) * box.width() / GRID);
                long r = 0, g = 0, b = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int c = face.rgb[y * face.imageWidth + x];
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (y1 - y0) * (x1 - x0);
                int k = (j * GRID + i) * 3;
                feature[k] = (byte) (r / n);
                feature[k + 1] = (byte) (g / n);
                feature[k + 2] = (byte) (b / n);
            }
        }
        face.feature = feature;
    }

    public void getAttribute(Face face) {
        Rect box = face.box;
        int w = face.imageWidth;
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int y = box.top; y < box.bottom; y++) {
            for (int x = box.left; x < box.right; x++) {
                if (face.labels[y * w + x] == face.label) {
                    int c = face.rgb[y * w + x];
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
            }
        }
        int contrast = distance((int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n), face.background);
        int margin = box.width() / 8;
        int edge = 0, rows = 0;
        for (int y = box.top + box.height() / 4; y < box.bottom - box.height() / 4; y++, rows++) {
            for (int x = Math.max(0, box.left - margin); x < Math.min(w, box.right + margin); x++) {
                int label = face.labels[y * w + x];
                int d = distance(face.rgb[y * w + x], face.background);
                if ((label == 0 || label == face.label) && d * 10 > contrast && d * 10 < contrast * 9) {
                    edge++;
                }
            }
        }
        face.blurness = rows == 0 ? 1f : Math.min(1f, edge / (2f * rows) / (box.width() / 2f));
        face.leftEyeType = EYE_OPEN_NO_GLASS;
        face.rightEyeType = EYE_OPEN_NO_GLASS;
        face.mouthType = MOUTH_UNOCCLUDED;
    }

    public float faceCompare(Face face1, Face face2) {
        if (face1.feature == null || face2.feature == null || face1.feature.length != face2.feature.length) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < face1.feature.length; i++) {
            int d = (face1.feature[i] & 0xff) - (face2.feature[i] & 0xff);
            sum += d * d;
        }
        double rms = Math.sqrt(sum / face1.feature.length);
        return (float) Math.max(0, 100 * (1 - rms / SCORE_RANGE));
    }

    private static int distance(int c1, int c2) {
        int dr = Math.abs(((c1 >> 16) & 0xff) - ((c2 >> 16) & 0xff));
        int dg = Math.abs(((c1 >> 8) & 0xff) - ((c2 >> 8) & 0xff));
        int db = Math.abs((c1 & 0xff) - (c2 & 0xff));
        return Math.max(dr, Math.max(dg, db));
    }

    private static int borderMedian(int[] rgb, int w, int h) {
        int[] border = new int[2 * w + 2 * h];
        int k = 0;
        for (int x = 0; x < w; x++) {
            border[k++] = rgb[x];
            border[k++] = rgb[(h - 1) * w + x];
        }
        for (int y = 0; y < h; y++) {
            border[k++] = rgb[y * w];
            border[k++] = rgb[y * w + w - 1];
        }
        int median = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int[] channel = new int[border.length];
            for (int i = 0; i < border.length; i++) {
                channel[i] = (border[i] >> shift) & 0xff;
            }
            Arrays.sort(channel);
            median |= channel[channel.length / 2] << shift;
        }
        return median;
    }

    private static int[] fromBGR(byte[] data, int w, int h) {
        int[] rgb = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = (data[i * 3 + 2] & 0xff) << 16 | (data[i * 3 + 1] & 0xff) << 8 | (data[i * 3] & 0xff);
        }
        return rgb;
    }

    private static int[] fromNV21(byte[] data, int w, int h) {
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int vu = w * h + (y / 2) * w + (x & ~1);
                int yy = (data[y * w + x] & 0xff) - 16;
                int v = (data[vu] & 0xff) - 128;
                int u = (data[vu + 1] & 0xff) - 128;
                int r = clamp((298 * yy + 409 * v + 128) >> 8);
                int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * yy + 516 * u + 128) >> 8);
                rgb[y * w + x] = r << 16 | g << 8 | b;
            }
        }
        return rgb;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
