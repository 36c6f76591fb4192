/*
 * Offers independent static checks for an emulator, root access or a hooking tool. Each check
 * reads one source: build fields, telephony, sensors, package features, system properties, device
 * files or /proc/cpuinfo. They share no state and may be called in any order, and callers decide
 * how to combine the answers. Checks that can fail catch the exception and answer false, so an
 * error counts as a normal device.
 */
package com.oblatia.framework.biz.normal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Signs that the app runs on no ordinary device: an emulator, a rooted system or a hooking
 * framework. Each check answers false when it cannot tell.
 */
public class FindNotNormalUtil {

    /** the build names an emulator */
    public static boolean isAbnormalReason1(Context context) {
        // String.valueOf turns a null field into "null", so toLowerCase cannot throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase();
        String model = String.valueOf(Build.MODEL).toLowerCase();
        // For example, a fingerprint "generic/sdk/..." or a model "Android SDK built for x86"
        // gives true.
        return fingerprint.startsWith("generic") || fingerprint.contains("unknown")
                || model.contains("google_sdk") || model.contains("emulator")
                || model.contains("android sdk built for");
    }

    /** the phone network is the emulator's ("Android" operator) */
    public static boolean isAbnormalReason2(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service counts as normal, and the operator name is compared
            // without regard to case.
            return tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return false;
        }
    }

    /** the emulator's pipe or libraries exist */
    public static boolean isAbnormalReason3(Context context) {
        String[] files = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace", "/system/bin/qemu-props"};
        for (String f : files) {
            if (new File(f).exists()) {
                return true;
            }
        }
        return false;
    }

    /** no light sensor, which every phone has */
    public static boolean isAbnormalReason4(Context context) {
        try {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A null sensor service answers false, so only a service that reports no light sensor
            // counts.
            return sm != null && sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
        } catch (Exception e) {
            return false;
        }
    }

    /** no camera */
    public static boolean isAbnormalReason5(Context context) {
        try {
            return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        } catch (Exception e) {
            return false;
        }
    }

    /** the emulator's hardware */
    public static boolean isAbnormalReason6() {
        // A null HARDWARE becomes "null" and matches none of the three names.
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        return hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox");
    }

    /** the kernel runs under qemu */
    public static boolean isAbnormalReason7() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // there answers false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class).invoke(null, "ro.kernel.qemu");
            // Only the exact value "1" counts; any other value gives false.
            return "1".equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    /** a PC processor */
    public static boolean isAbnormalReason8() {
        BufferedReader reader = null;
        try {
            // Returns on the first line that names an Intel or AMD vendor id; the finally block
            // closes the reader on every path.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                String l = line.toLowerCase();
                if (l.contains("genuineintel") || l.contains("authenticamd")) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /** the system is rooted (a su binary) */
    public static boolean isAbnormalReason10() {
        // Existence alone decides; the file is neither run nor checked for permissions.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    /** a hooking framework is installed */
    public static boolean isAbnormalReason11(Context context) {
        try {
            // getPackageInfo throws when the package is not installed, which lands in the catch
            // and answers false.
            context.getPackageManager().getPackageInfo("de.robv.android.xposed.installer", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
