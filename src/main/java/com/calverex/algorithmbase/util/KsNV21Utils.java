/*
 * Rotates, mirrors and crops NV21 frames: a width*height Y plane followed by a half-height plane
 * of interleaved V,U byte pairs, so a frame holds width*height*3/2 bytes. Rotation and cropping
 * build new arrays, while mirroring swaps bytes in place. Each public entry point reports its
 * result through an optional NV21Frame, setting nv21 and, where the size changes, width and
 * height. The index arithmetic assumes even width and height.
 */
package com.calverex.algorithmbase.util;

import android.graphics.Rect;

import com.calverex.algorithmbase.thread.NV21Frame;

public class KsNV21Utils {

    /**
     * Rotates by the normalized angle and stores the result in nv21Frame. 90 and 270 swap width
     * and height, and an angle that is not a multiple of 90 leaves the input array and size
     * unchanged.
     */
    public static void rotateYUV420(byte[] data, int width, int height, int degree, NV21Frame nv21Frame) {
        byte[] nv21Bytes = data;
        int newWidth = width;
        int newHeight = height;
        // Folds any int into 0..359, so negative angles work: -90 gives (-90 % 360 + 360) % 360 =
        // 270.
        degree = (degree % 360 + 360) % 360;

        switch (degree) {
            case 90:
                nv21Bytes = rotateYUV420Degree90(data, width, height);
                newWidth = height;
                newHeight = width;
                break;
            case 180:
                nv21Bytes = rotateYUV420Degree180(data, width, height);
                break;
            case 270:
                // 270 is done as 90 then 180. The second pass takes height by width because the
                // first pass produced a frame of that shape.
                data = rotateYUV420Degree90(data, width, height);
                nv21Bytes = rotateYUV420Degree180(data, height, width);
                newWidth = height;
                newHeight = width;
                break;
            default:
                break;
        }
        if (nv21Frame != null) {
            nv21Frame.nv21 = nv21Bytes;
            nv21Frame.width = newWidth;
            nv21Frame.height = newHeight;
        }
    }

    // 旋转90度：Y按列从下往上读取，VU从数组末尾往前写入
    public static byte[] rotateYUV420Degree90(byte[] src, int width_src, int height_src) {
        byte[] dst = new byte[height_src * width_src * 3 / 2];
        int offset1 = width_src * height_src;
        int k = 0;
        // Each source column becomes an output row, read bottom to top. For width 4 and height 2,
        // the first output bytes are src[4] then src[0].
        for (int col = 0; col < width_src; col++) {
            for (int row = height_src - 1; row >= 0; row--) {
                dst[k] = src[row * width_src + col];
                k++;
            }
        }
        // The VU plane is filled from its last byte backwards, starting at the rightmost source
        // pair. The U byte (odd column) takes the higher slot, so each written pair stays in V,U
        // order.
        k = height_src * width_src * 3 / 2 - 1;
        for (int col = width_src - 1; col > 0; col -= 2) {
            for (int row = 0; row < (height_src / 2); row++) {
                dst[k] = src[offset1 + row * width_src + col];
                k--;
                dst[k] = src[offset1 + row * width_src + col - 1];
                k--;
            }
        }
        return dst;
    }

    // 旋转180度：Y整体倒序，VU按两字节一组倒序
    public static byte[] rotateYUV420Degree180(byte[] src, int width_src, int height_src) {
        byte[] dst = new byte[height_src * width_src * 3 / 2];
        int offset = width_src * height_src;
        int k = 0;
        for (int i = offset - 1; i >= 0; i--) {
            dst[k] = src[i];
            k++;
        }
        int reverse = (width_src * height_src * 3 / 2 - 1);
        // i starts at the last U byte and steps back by pairs. Writing src[i - 1] before src[i]
        // reverses the order of the pairs while keeping each pair as V then U.
        for (int i = reverse; i >= offset; i -= 2) {
            dst[k++] = src[i - 1];
            dst[k++] = src[i];
        }
        return dst;
    }

    // 旋转270度：Y按列从右往左、从上往下读取，VU按列对从右往左读取
    public static byte[] rotateYUV420Degree270(byte[] src, int width_src, int height_src) {
        byte[] dst = new byte[height_src * width_src * 3 / 2];
        int offset = width_src * height_src;
        int k = 0;
        for (int col = width_src - 1; col >= 0; col--) {
            for (int row = 0; row < height_src; row++) {
                dst[k] = src[row * width_src + col];
                k++;
            }
        }
        for (int col = width_src - 1; col > 0; col = col - 2) {
            for (int row = 0; row < height_src / 2; row++) {
                dst[k] = src[offset + row * width_src + col - 1];
                k++;
                dst[k] = src[offset + row * width_src + col];
                k++;
            }
        }
        return dst;
    }

    /**
     * nv21Frame only receives the same array reference; its width and height are not touched.
     */
    public static void mirrorNV21(byte[] nv21Bytes, int width, int height, NV21Frame nv21Frame) {
        byte point, point1;
        int index1;
        int index2;
        int mirrorIndex;
        // Y分量逐行左右翻转
        for (int h = 0; h < height; h++) {
            index1 = h * width;
            index2 = index1 + width - 1;
            for (; index1 < index2; index1++, index2--) {
                point = nv21Bytes[index1];
                nv21Bytes[index1] = nv21Bytes[index2];
                nv21Bytes[index2] = point;
            }
        }
        // VU分量逐行翻转
        int uvStart = (width) * (height);
        int rowOffset = 0;
        for (int h = 0; h < (height / 2); h++) {
            index1 = uvStart + rowOffset;
            // Points at the V byte of the last pair in this VU row, so V swaps with V and, below,
            // U swaps with U.
            mirrorIndex = index1 + width - 2;
            for (; index1 < mirrorIndex; index1++, mirrorIndex--) {
                point = nv21Bytes[index1];
                nv21Bytes[index1] = nv21Bytes[mirrorIndex];
                nv21Bytes[mirrorIndex] = point;
                // The loop header advances both indices once more, so each pass moves two bytes
                // inward on each side. After this step the far pair's U is at mirrorIndex + 2.
                index1++;
                mirrorIndex--;
                point1 = nv21Bytes[index1];
                nv21Bytes[index1] = nv21Bytes[mirrorIndex + 2];
                nv21Bytes[mirrorIndex + 2] = point1;
            }
            rowOffset += width;
        }
        if (nv21Frame != null) {
            nv21Frame.nv21 = nv21Bytes;
        }
    }

    public static void clipNV21(byte[] nv21Bytes, int nv21Width, int nv21Height, Rect rect, NV21Frame nv21Frame) {
        if (rect != null) {
            clipNV21(nv21Bytes, nv21Width, nv21Height, rect.left, rect.top, rect.width(), rect.height(), nv21Frame);
        }
    }

    public static void clipNV21(byte[] nv21Bytes, int nv21Width, int nv21Height, int x, int y, int newWidth, int newHeight, NV21Frame nv21Frame) {
        // A region that runs past the frame sets nv21Frame to null and zero size. The test runs
        // before the rounding below, which can only shrink the region.
        if (x > nv21Width || y > nv21Height || x + newWidth > nv21Width || y + newHeight > nv21Height) {
            if (nv21Frame != null) {
                nv21Frame.nv21 = null;
                nv21Frame.width = 0;
                nv21Frame.height = 0;
            }
            return;
        }
        //不规则的裁剪图，宽高需要4字节
        x = x / 4 * 4;
        y = y / 4 * 4;
        newWidth = newWidth / 4 * 4;
        newHeight = newHeight / 4 * 4;

        byte[] nv21CropBytes = new byte[newWidth * newHeight + newWidth * newHeight / 2];
        int uv = nv21Width * nv21Height + x;
        // For the first row i = y this gives newWidth*newHeight, the start of the crop's VU plane.
        // Each later even row lands one crop row further on.
        int uv_copy = newWidth * newHeight - y / 2 * newWidth;
        for (int i = y; i < y + newHeight; i++) {
            System.arraycopy(nv21Bytes, i * nv21Width + x, nv21CropBytes, (i - y) * newWidth, newWidth);
            // One VU row covers two Y rows, so it is copied on even source rows only. Since y is
            // even, these are crop rows 0, 2, 4 and so on.
            if ((i % 2) == 0) {
                // uv 兼容NV21格式
                System.arraycopy(nv21Bytes, uv + i / 2 * nv21Width, nv21CropBytes, uv_copy + i / 2 * newWidth, newWidth);
            }
        }

        if (nv21Frame != null) {
            nv21Frame.nv21 = nv21CropBytes;
            nv21Frame.width = newWidth;
            nv21Frame.height = newHeight;
        }
    }
}
