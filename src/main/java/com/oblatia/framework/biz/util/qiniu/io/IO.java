package com.oblatia.framework.biz.util.qiniu.io;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.util.qiniu.auth.JSONObjectRet;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;

/**
 * File uploads to the image server through the Qiniu SDK. When the app's config names a server
 * (ConfigManager "server"), the uploads go to that server.
 */
public class IO {
    private static UploadManager uploadManager;

    /**
     * An UploadManager for the image server, or for the configured server when one is set.
     */
    public static UploadManager newUploadManager() {
        ConfigManager config = ConfigManager.peekInstance();
        String server = config == null ? null : config.getServer();
        if (server == null) {
            return new UploadManager();
        }
        URI uri = URI.create(server);
        String host = uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps("https".equals(uri.getScheme()))
                .build();
        return new UploadManager(configuration);
    }

    private static synchronized UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = newUploadManager();
        }
        return uploadManager;
    }

    /**
     * Uploads the file under the key with the token; ret hears progress and the outcome.
     */
    public static void putFile(Context context, String token, String key, Uri fileUri, PutExtra extra,
                               final JSONObjectRet ret) {
        final File file = new File(fileUri.getPath());
        UploadOptions options = new UploadOptions(extra == null ? null : extra.params,
                extra == null ? null : extra.mimeType, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (ret != null) {
                    ret.onProgress((long) (file.length() * percent), file.length());
                }
            }
        }, null);
        getUploadManager().put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (ret == null) {
                    return;
                }
                if (info != null && info.isOK()) {
                    ret.onSuccess(response);
                } else {
                    ret.onFailure(new Exception(info == null ? "no answer" : info.error));
                }
            }
        }, options);
    }

    /**
     * Uploads the file under the key with no token of its own: the server refuses it unless it
     * takes unsigned uploads, and ret hears its refusal.
     */
    public static void putFileWithName(Context context, String key, String name, Uri fileUri, PutExtra extra,
                                       JSONObjectRet ret) {
        putFile(context, null, key, fileUri, extra, ret);
    }
}
