/*
 * Reads a whole file from the app's assets into a byte array, giving null instead of throwing when
 * reading fails.
 */
package com.calverex.algorithmbase.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConUtil {

    /**
     * 读取assets下的整个文件，读取失败返回null
     */
    public static byte[] readAssetsData(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4096-byte chunks until read returns -1, so any file length is collected;
            // try-with-resources closes the stream whether reading succeeds or fails.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
