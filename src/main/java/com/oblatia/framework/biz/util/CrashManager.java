/*
 * Installs one process-wide default handler for uncaught exceptions and remembers the handler it
 * replaced. getInstance gives the single shared object, and init must run before any crash,
 * because getCrashDir and uncaughtException read the context that init stores.
 */
package com.oblatia.framework.biz.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a file under files/crash/ and then hands it on to the handler
 * that was there before.
 */
public class CrashManager implements Thread.UncaughtExceptionHandler {
    private static final String DIR = "crash";
    private static CrashManager instance;

    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public static synchronized CrashManager getInstance() {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // This check stops a second init from recording this object as its own previous handler,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public File getCrashDir() {
        return new File(context.getFilesDir(), DIR);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = getCrashDir();
            dir.mkdirs();
            // Names have one-second resolution, and FileWriter opens without append, so a second
            // crash in the same second replaces that file.
            String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hand-on comes after the file is closed; with no earlier handler the method just
        // returns.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
