/*
 * Two file helpers. The first opens the file, appends one line and closes it on every call. It is
 * synchronized on the class, so concurrent writers such as the crash handler never interleave
 * their text. The second deletes depth-first.
 */
package com.calverex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: the appended log file and recursive delete.
 */
public class FileUtil {

    /**
     * 在dir目录下的fileName文件末尾追加一行
     */
    public static synchronized void write(File dir, String fileName, String line) {
        // With append set to true, an existing file grows and a missing one is created. A failure
        // is only printed, so callers never get an exception.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), StandardCharsets.UTF_8)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static void delFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child);
            }
        }
        file.delete();
    }
}
