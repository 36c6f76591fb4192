/*
 * Writes log lines to Android's Log through one private print method, which every public method
 * calls with a fixed level. The many public names are aliases that differ only in level and in
 * whether a tag or throwable is passed. VERBOSE, DEBUG and INFO are dropped while the shared
 * sEnabled switch is off, and WARN and ERROR are always written. The switch is volatile, so a
 * setEnabled call made on one thread applies to the next log call on any other thread.
 */
package com.oblatia.sdk.core;

import android.util.Log;

/**
 * 日志工具。调试、信息、详细日志只在开关打开时输出，警告和错误总是输出。
 */
public class LogUtils {

    /**
     * 没有给tag时用的tag
     */
    private static final String DEFAULT_TAG = "Velmefen";

    /**
     * 日志开关
     */
    private static volatile boolean sEnabled = true;

    /**
     * 打开或关闭调试日志
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        // Android's level constants rise from VERBOSE to ERROR, so this single comparison lets
        // WARN and ERROR through whatever the switch says.
        if (level < Log.WARN && !sEnabled) {
            return;
        }
        // A null or empty tag falls back to DEFAULT_TAG, and a null message is printed as the text
        // "null", so Log never receives null.
        String t = tag == null || tag.length() == 0 ? DEFAULT_TAG : tag;
        String m = msg == null ? "null" : msg;
        if (tr != null) {
            // The stack trace is appended on its own line so that the message and the trace go out
            // in a single println call.
            m = m + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, t, m);
    }

    /**
     * d, debug, debugMsg, debugWithTag, log, logWithTag, logMessage and the public print overloads
     * all log at DEBUG; the one-argument forms use DEFAULT_TAG.
     */
    public static void d(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debugMsg(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debugMsg(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debugWithTag(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debugWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void log(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logWithTag(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logWithTag(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void logMessage(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void logMessage(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * These public overloads share their name with the private four-argument print; Java picks the
     * method by argument count, so they do not call themselves.
     */
    public static void print(String msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void print(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    /**
     * i, info and logInfo log at INFO, which is still silenced while logging is disabled.
     */
    public static void i(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String msg) {
        print(Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    /**
     * VERBOSE is the lowest level and is likewise silenced while logging is disabled.
     */
    public static void verbose(String msg) {
        print(Log.VERBOSE, DEFAULT_TAG, msg, null);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    /**
     * w and warn log at WARN and ignore the switch; the three-argument form attaches a stack
     * trace.
     */
    public static void w(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void warn(String msg) {
        print(Log.WARN, DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    /**
     * e, error and logError log at ERROR and ignore the switch; the three-argument forms attach a
     * stack trace.
     */
    public static void e(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void error(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void logError(String msg) {
        print(Log.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }
}
