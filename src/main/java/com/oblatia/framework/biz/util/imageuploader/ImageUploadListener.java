package com.oblatia.framework.biz.util.imageuploader;

/**
 * Hears one picture's upload, by its local path.
 */
public interface ImageUploadListener {
    void onSuccess(String filePathName);

    void onFail(String filePathName, String errorCode, String errorMsg);

    void onProcess(String filePathName, int percent);
}
