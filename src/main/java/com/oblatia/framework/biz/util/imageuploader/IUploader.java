package com.oblatia.framework.biz.util.imageuploader;

import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;

/**
 * Hears one picture's upload: its url on the image server, or the failure (type is the error
 * code).
 */
public interface IUploader {
    void onSuccess(UnUploadPicModel model, String url);

    void onFailure(UnUploadPicModel model, int type, String content);
}
