/*
 * Stands in for com.tencent.mmkv.MMKV (Tencent MMKV key-value store), whose published builds carry
 * only Android-native libraries. Only what the app calls: initialize, defaultMMKV, encode and the
 * typed decodes. Values live in memory and are written at each encode to files/mmkv/mmkv.default
 * (a java.util.Properties file) under the app's files folder, so they survive an app restart.
 * A host that runs several app instances in one JVM (Robolectric) initializes again with another
 * folder: the default instance, which callers keep, then reads and writes that folder's file.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {

    private static File rootDir;
    private static MMKV defaultInstance;

    private File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        open(file);
    }

    private synchronized void open(File file) {
        this.file = file;
        values.clear();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /**
     * Returns nothing here, while MMKV's initialize returns the root folder path as a String.
     */
    public static synchronized void initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        if (defaultInstance != null) {
            defaultInstance.open(new File(rootDir, "mmkv.default"));
        }
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize(context) has not been called");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : Float.parseFloat(v);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = get(key);
        // A stored text that is not an int throws NumberFormatException here, while MMKV's
        // decodeInt does not throw.
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public long decodeLong(String key, long defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : Long.parseLong(v);
    }

    public String decodeString(String key, String defaultValue) {
        String v = get(key);
        return v == null ? defaultValue : v;
    }

    private synchronized String get(String key) {
        return values.getProperty(key);
    }

    /** A null String removes the key, as in MMKV. */
    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
