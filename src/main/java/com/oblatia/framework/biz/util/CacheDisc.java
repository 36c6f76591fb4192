package com.oblatia.framework.biz.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cache and download folders: on the external storage when it is mounted, else in the
 * app's own cache folder.
 */
public class CacheDisc {
    private static final String DOWNLOAD = "download";

    public static File getCacheDir(Context context) {
        File dir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalCacheDir();
            }
        } catch (Exception e) {
            dir = null;
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context).getAbsolutePath();
    }

    public static File getDiskCacheDir(Context context) {
        return getCacheDir(context);
    }

    /**
     * The path of the download folder.
     */
    public static String getDownloadDir(Context context) {
        File dir = new File(getCacheDir(context), DOWNLOAD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
