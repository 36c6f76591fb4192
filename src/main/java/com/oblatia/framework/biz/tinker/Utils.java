/*
 * Helpers for Tinker patch installation: an enabled flag, a pre-install check that returns 0 or a
 * negative ERR_ code, a check for Xposed frames in a stack trace, and a stack-trace-to-string
 * formatter. checkPatchEnvironment runs its tests in a fixed order and returns the code of the
 * first one that fails. getStackTraceAsString walks to the root cause and cuts the printed trace
 * at the first non-ASCII character.
 */
package com.oblatia.framework.biz.tinker;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class Utils {
    /**
     * False until setEnabled is called.
     */
    private static boolean enabled = false;
    public static final String PLATFORM = "platform";

    public static final int ERR_DISABLED = -5;
    public static final int ERR_NO_SPACE = -6;
    public static final int ERR_SDK_TOO_LOW = -7;
    public static final int ERR_CHECK_FAILED = -8;
    public static final int ERR_FILE_MISSING = -9;
    public static final int ERR_UNKNOWN = -10;

    /**
     * 通过运行时判断阻止安装Tinker
     *
     */
    public static boolean isDisabledOnDevice() {
        // Always false here, so checkPatchEnvironment never returns ERR_DISABLED.
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean b) {
        enabled = b;
    }

    // The manifest's minSdkVersion: a patch installs wherever the app does.
    public static final int MIN_SDK_LEVEL = 14;

    /**
     * Returns 0 when every test passes, otherwise the code of the first failing test.
     */
    public static int checkPatchEnvironment(long patchLength, int currentSdk) {
        if (isDisabledOnDevice()) {
            return ERR_DISABLED;
        }
        // For example, currentSdk 13 is below MIN_SDK_LEVEL (14) and returns ERR_SDK_TOO_LOW.
        if (currentSdk < MIN_SDK_LEVEL) {
            return ERR_SDK_TOO_LOW;
        }
        // Example: a 10 MB patch with 5 MB free on the data partition returns ERR_NO_SPACE.
        if (!hasEnoughStorage(patchLength)) {
            return ERR_NO_SPACE;
        }
        return 0;
    }

    /**
     * 检查报错栈中是否包含Xposed API
     */
    public static boolean isCausedByXposed(Throwable t) {
        StackTraceElement[] stacks = t.getStackTrace();
        for (StackTraceElement stack : stacks) {
            String clazz = stack.getClassName();
            // A substring test, so any class whose name contains the XposedBridge name matches.
            if (clazz != null && clazz.contains("de.robv.android.xposed.XposedBridge")) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static boolean hasEnoughStorage(long request) {
        long databaseSize = 0;
        long databaseCapacity = 0;
        try {
            StatFs statfs = new StatFs(Environment.getDataDirectory().getPath());
            // Casting before the multiply keeps it in long: 2,000,000 blocks of 4096 bytes is
            // about 8.2 billion, well past the int limit.
            databaseSize = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
            long totalBlocks = statfs.getBlockCount();
            databaseCapacity = totalBlocks * statfs.getBlockSize();
        } catch (Exception e) {
            databaseCapacity = 0;
        }
        // Free space must be strictly greater than the request; if StatFs failed, capacity is 0
        // and the result is false.
        if (databaseCapacity != 0 && databaseSize > request) {
            return true;
        }
        return false;
    }

    /**
     * 打印堆栈信息到String
     */
    public static String getStackTraceAsString(Throwable t) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final PrintStream ps = new PrintStream(baos);
        try {
            // Only the root cause's trace is printed, not the wrapping exceptions.
            while (t.getCause() != null) {
                t = t.getCause();
            }
            t.printStackTrace(ps);
            return truncateAtNonAscii(baos.toString());
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text before the first character above 0x7f, or the whole text if there is none;
     * for example "abc中d" becomes "abc".
     */
    private static String truncateAtNonAscii(String str) {
        if (str == null) {
            return null;
        }
        final char[] chars = str.toCharArray();
        if (chars == null) {
            return null;
        }
        boolean hasBadChar = false;
        int i;
        for (i = 0; i < chars.length; i++) {
            final char ch = chars[i];
            if (ch > 0x7f) {
                // Only the prefix before this index is used, so the zero written here never
                // appears in the result.
                chars[i] = 0;
                hasBadChar = true;
                break;
            }
        }
        if (hasBadChar) {
            return new String(chars, 0, i);
        }
        return str;
    }
}
