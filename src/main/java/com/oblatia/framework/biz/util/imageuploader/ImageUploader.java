/*
 * Every upload goes through the ImageUploadListener form of upload, which wraps the one picture in
 * a list for a new QiniuManager. The other two overloads adapt that listener's callbacks to
 * IUploader or UploaderListener and turn the model's server key into a full url with
 * ImageUploaderUtil. The shared instance keeps no state between calls.
 */
package com.oblatia.framework.biz.util.imageuploader;

import android.content.Context;

import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.http.CommonProtocolHelper;
import com.oblatia.framework.biz.util.qiniu.QiniuManager;
import com.oblatia.framework.biz.util.qiniu.UnUploadPicModel;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one picture to the image server (Qiniu): fetches its token when it has none, then sends
 * the file under its key. Without a protocol of the caller's own the common protocol is used.
 */
public class ImageUploader {
    private static ImageUploader instance;

    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    public void upload(UnUploadPicModel model, HttpBizProtocol protocol, ImageUploadListener listener) {
        Context context = VelmefenApplication.getContext();
        if (protocol == null) {
            // A null protocol is replaced by the common one built on the application context, so
            // callers may pass null.
            protocol = CommonProtocolHelper.fillProtocol(context, new CommonProtocolHelper.CommonProtocol(context));
        }
        List<UnUploadPicModel> list = new ArrayList<UnUploadPicModel>();
        list.add(model);
        // Each call makes a fresh QiniuManager bound to this protocol; nothing is reused between
        // uploads.
        new QiniuManager(context, protocol).uploadFile(list, listener);
    }

    /**
     * The listener hears the picture's url on the image server.
     */
    public void upload(final UnUploadPicModel model, HttpBizProtocol protocol, final IUploader listener) {
        upload(model, protocol, new ImageUploadListener() {
            @Override
            public void onSuccess(String filePathName) {
                if (listener != null) {
                    // The url comes from model.strFileName, the server key, not from filePathName,
                    // which is the local path.
                    listener.onSuccess(model, ImageUploaderUtil.getFullImageUrl(model.strFileName));
                }
            }

            @Override
            public void onFail(String filePathName, String errorCode, String errorMsg) {
                if (listener != null) {
                    // A null or non-numeric code becomes 0; for example, "401" gives 401 and
                    // "timeout" gives 0.
                    int code = 0;
                    try {
                        code = Integer.parseInt(errorCode);
                    } catch (Exception e) {
                        code = 0;
                    }
                    listener.onFailure(model, code, errorMsg);
                }
            }

            // IUploader has no progress callback, so progress is dropped.
            @Override
            public void onProcess(String filePathName, int percent) {
            }
        });
    }

    public void upload(final UnUploadPicModel model, HttpBizProtocol protocol, final UploaderListener listener) {
        upload(model, protocol, new ImageUploadListener() {
            @Override
            public void onSuccess(String filePathName) {
                if (listener != null) {
                    listener.onSuccess(ImageUploaderUtil.getFullImageUrl(model.strFileName), model);
                }
            }

            @Override
            public void onFail(String filePathName, String errorCode, String errorMsg) {
                if (listener != null) {
                    // Only the message reaches UploaderListener; the error code is dropped.
                    listener.onFaild(model, errorMsg);
                }
            }

            @Override
            public void onProcess(String filePathName, int percent) {
                if (listener != null) {
                    // The int percent is widened to the double that onProgress takes.
                    listener.onProgress(percent, model);
                }
            }
        });
    }

    /**
     * Hears one picture's upload: its url on the image server, the progress (0-100), the failure.
     */
    public interface UploaderListener {
        void onSuccess(String finalUrl, UnUploadPicModel model);

        void onProgress(double progress, UnUploadPicModel model);

        void onFaild(UnUploadPicModel model, String msg);
    }
}
