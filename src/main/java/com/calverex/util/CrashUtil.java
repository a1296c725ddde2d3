/*
 * A single process-wide handler for uncaught exceptions. init stores the log folder and the
 * default handler already in place, then installs this instance. On a crash, the stack trace is
 * appended to one log file per day through FileUtil.write, headed by a timestamp and the thread
 * name, and the exception is then passed to the saved handler.
 */
package com.calverex.util;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes every uncaught exception to crash_yyyyMMdd.log in the given folder, then hands it on to
 * the handler that was installed before (the system's or Bugly's).
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    private static final CrashUtil instance = new CrashUtil();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File logDir;

    private CrashUtil() {
    }

    public static CrashUtil getInstance() {
        return instance;
    }

    public void init(Context context, File dir) {
        logDir = dir;
        // Without this check, a second init call would save this instance as its own predecessor,
        // and uncaughtException would then call itself with no end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        Date now = new Date();
        // Both formats read the same Date, so the file's day and the line's timestamp always
        // agree.
        String fileName = "crash_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log";
        FileUtil.write(logDir, fileName, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)
                + " " + t.getName() + "\n" + trace);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
