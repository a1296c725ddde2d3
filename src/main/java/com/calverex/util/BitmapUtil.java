package com.calverex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: shrink, encode, decode, save.
 */
public class BitmapUtil {

    /**
     * 按比例缩小图片，使其JPEG大小约为targetKb
     * Returns the bitmap itself when it is already small enough.
     */
    public static Bitmap getZoomImage(Bitmap bitmap, int targetKb) {
        // Measured at JPEG quality 100, the same setting used when saving.
        double kb = bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG).length / 1024d;
        if (kb <= targetKb) {
            return bitmap;
        }
        // The encoded size grows with the pixel count, so each side shrinks by the square root.
        double scale = Math.sqrt(kb / targetKb);
        // Keeps each side at least 1 pixel. A targetKb of 0 makes the scale infinite and the
        // result 1x1.
        int width = Math.max(1, (int) (bitmap.getWidth() / scale));
        int height = Math.max(1, (int) (bitmap.getHeight() / scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 for every format; PNG ignores it.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * @return null when there are no bytes
     */
    public static Bitmap byteToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存为JPEG文件
     *
     * @return whether the file was written
     */
    public static boolean saveImage(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        // The stream is closed even when compress fails. The return value is compress's own
        // result.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return the file length in bytes, 0 if it does not exist
     */
    public static long getFileSize(File file) {
        return file.length();
    }
}
