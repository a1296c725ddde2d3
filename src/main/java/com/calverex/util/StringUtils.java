/*
 * String helpers: one joins an array with a separator, the other reads a whole stream into a UTF-8
 * string.
 */
package com.calverex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

    /**
     * join("_", {"a", "b"}) gives "a_b".
     */
    public static String join(String separator, String[] parts) {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every part except the first. An empty array gives "", and a
        // null part is appended as "null".
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; null if reading fails.
     */
    public static String streamToStr(InputStream in) {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
