package com.oblatia.sdk.common.download.utils;

import java.io.File;
import java.io.IOException;

/**
 * 下载用的文件工具
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * The last path segment of the url, without query or fragment: "http://h/a/b.apk?x=1" gives
     * "b.apk".
     */
    public static String getFileName(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The folder, made if missing; null when it cannot be made.
     */
    public static File createDir(String dirPath) {
        File dir = new File(dirPath);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        return null;
    }

    /**
     * The file, made empty if missing; null when it cannot be made.
     */
    public static File createFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
        }
        return null;
    }
}
