/*
 * Carries form parameters plus one file for upload. getRequestType returns 3, which
 * HttpHelper.buildRequest turns into a FileExRequest built from getFile.
 */
package com.oblatia.sdk.common.http;

import java.io.File;
import java.util.Map;

/**
 * 文件上传
 */
public class FileRequestParams extends RequestParams {

    File file;

    public FileRequestParams(Map<String, String> params, File file) {
        super(params);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int getRequestType() {
        return 3;
    }

}
