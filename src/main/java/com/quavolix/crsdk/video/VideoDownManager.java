/*
 * Downloads a video URL into the app cache directory and manages those cache files. Each instance
 * derives a fixed path, videoad_ plus the MD5 of the URL, so the same URL maps to the same file
 * name; isCached tests that file and download writes it through requestSimple with the HTTP-DNS
 * file method. deleteExpiredCache is static and sweeps the cache directory without any instance.
 */
package com.quavolix.crsdk.video;

import android.content.Context;

import com.oblatia.app.common.httpdns.HttpDnsAPI;
import com.oblatia.app.common.httpdns.HttpDnsProtocolHelper;
import com.oblatia.app.common.util.MD5Utils;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

import java.io.File;
import java.util.HashMap;

public class VideoDownManager extends VelmefenManager {
    private static final String TAG = "VideoDownManager";
    protected HttpDnsProtocolHelper httpDnsHelper;

    private Context appContext;
    private String videoUrl;
    private String cachePath;

    public VideoDownManager(Context context, String videoUrl) {
        this.appContext = context.getApplicationContext();
        this.videoUrl = videoUrl;
        this.httpDnsHelper = new HttpDnsProtocolHelper(appContext);
        // Naming by the URL's MD5 lets a later instance for the same URL find an earlier download.
        this.cachePath = CacheDisc.getCacheDirPath(appContext.getApplicationContext()) + "/videoad_" + MD5Utils.getMD5(videoUrl);
    }

    public String getCachePath() {
        return cachePath;
    }

    public boolean isCached() {
        File file = new File(cachePath);
        // Files of 1024 bytes or less are treated as missing, so an empty or truncated file does
        // not count as cached.
        return file.exists() && file.length() > 1024;
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        // Each call attaches the helper's parameters to its protocol.
        return this.httpDnsHelper.attachParams(appContext, this.httpDnsHelper.getProtocol());
    }

    public HttpResult download() {
        // On any exception the empty HttpResult created here is returned instead of throwing.
        HttpResult result = new HttpResult();
        try {
            File file = new File(cachePath);
            FileRequestParams params = new FileRequestParams(new HashMap<String, String>(), file);
            result = requestSimple(new HttpHelper(), videoUrl, HttpDnsAPI.HTTP_DNS_FILE.getMethod(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void deleteExpiredCache(Context context, boolean onlyExpired) {
        try {
            String cacheBaseFilePath = CacheDisc.getCacheDirPath(context) + "/";
            File file = new File(cacheBaseFilePath);
            // 30 days in milliseconds: 30 × 86,400,000 = 2,592,000,000.
            long expiredTime = 30L * (24 * 60 * 60 * 1000L);
            if (file.exists() && file.isDirectory()) {
                String[] tempList = file.list();
                File temp = null;
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < tempList.length; i++) {
                    // Only names containing videoad are touched; with onlyExpired true, files
                    // modified within the last 30 days are kept, with false every matching file is
                    // deleted.
                    if (tempList[i].contains("videoad")) {
                        temp = new File(cacheBaseFilePath + tempList[i]);
                        if (temp.isFile() && temp.exists()) {
                            if (onlyExpired && currentTime - temp.lastModified() <= expiredTime) {
                                continue;
                            }
                            temp.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
