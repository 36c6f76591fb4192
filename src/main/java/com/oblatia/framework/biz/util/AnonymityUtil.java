/*
 * Works out a SHA-1 hex fingerprint of one entry inside the installed APK. It opens the package
 * file as a zip and streams that entry through the digest. init separately keeps the application
 * context.
 */
package com.oblatia.framework.biz.util;

import android.content.Context;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Facts about the app's own installed package.
 */
public class AnonymityUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The SHA-1 (hex) of an entry of the installed apk, e.g. "classes2.dex"; null when the apk or
     * the entry cannot be read.
     */
    public static String getEntrySHA1(Context context, String entryName) {
        ZipFile zip = null;
        try {
            // sourceDir is the path of the installed base APK.
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            InputStream in = zip.getInputStream(entry);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // The & 0xff gives each byte as unsigned, so byte -16 becomes "f0"; the 20-byte
                // digest gives 40 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as an unreadable APK, a missing algorithm or a read error, gives
            // null, the same as a missing entry.
            return null;
        } finally {
            // Runs on every path, including the early return for a missing entry; an error while
            // closing is ignored.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
