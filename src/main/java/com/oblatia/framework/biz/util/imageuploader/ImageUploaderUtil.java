package com.oblatia.framework.biz.util.imageuploader;

import android.content.Context;

import com.oblatia.framework.biz.util.CacheDisc;

import java.io.File;

/**
 * Where the pictures to upload and the downloaded ones are kept, and the url of an uploaded one.
 */
public class ImageUploaderUtil {
    /** the image server's address of an uploaded key */
    public static final String IMAGE_HOST = "http://sc.images.example/";
    private static final String UPLOAD_DIR = "upload";

    /**
     * A file of the given name in the cache folder.
     */
    public static File getFile(Context context, String name) {
        return new File(CacheDisc.getCacheDir(context), name);
    }

    private static File uploadDir(Context context) {
        File dir = getFile(context, UPLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A path with a folder is the file itself (null when it does not exist); a bare name is that
     * file in the upload folder.
     */
    public static File getUploadFile(Context context, String pathOrName) {
        if (pathOrName == null || pathOrName.length() == 0) {
            return null;
        }
        if (pathOrName.contains(File.separator)) {
            File file = new File(pathOrName);
            return file.exists() ? file : null;
        }
        return new File(uploadDir(context), pathOrName);
    }

    public static String getUploadFilePath(Context context, String name) {
        return new File(uploadDir(context), name).getAbsolutePath();
    }

    public static File getLocalFile(Context context, String name) {
        return new File(uploadDir(context), name);
    }

    public static String getLocalFilePath(Context context, String name) {
        return getLocalFile(context, name).getAbsolutePath();
    }

    /**
     * The url of an uploaded key; a full url stays as it is.
     */
    public static String getFullImageUrl(String key) {
        if (key == null || key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return IMAGE_HOST + key;
    }
}
