/*
 * Downloads the encrypted HttpDNS host file into a fixed cache path and loads it into the HttpDns
 * cache manager. downloadHostFile adds conditional and Host headers to the helper's one protocol.
 * It resolves the download URL through the cache manager and hands requestSimple a file target.
 * decryptAndLoad AES-decrypts that file and gunzips the result into two other cache files, then
 * passes the last file to loadHostFile. The etag for conditional requests lives in preferences
 * under ETAG_HTTPDNS.
 */
package com.oblatia.app.common.httpdns;

import android.content.Context;

import com.oblatia.framework.biz.httpdns.HttpDnsController;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.FileRequestParams;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.AESUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

public class HttpDnsExManager extends VelmefenManager {
    private Context context;
    protected HttpDnsProtocolHelper protocolHelper;

    private static final String TAG = "HttpDnsExManager";
    /**
     * Every download writes here and every decryptAndLoad reads from here, so a load uses the most
     * recent download.
     */
    private String cacheFilePath;

    public HttpDnsExManager(Context context) {
        super();
        this.context = context;
        this.protocolHelper = new HttpDnsProtocolHelper(this.context);
        this.cacheFilePath = CacheDisc.getCacheDir(this.context.getApplicationContext())+"/"+"httpdnsfile";
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        // attachParams returns its argument unchanged, so this is just the helper's shared
        // protocol.
        return protocolHelper.attachParams(context, protocolHelper.getProtocol());
    }


    /**
     * Headers are put into the protocol's single map, so values set here remain for later calls
     * until overwritten.
     */
    public HttpResult downloadHostFile(HttpHelper httpHelper, String etag) {
        if (!StringUtils.isEmpty(etag)) {
            // A value containing GMT is taken as an HTTP date and sent as If-Modified-Since; any
            // other non-empty value goes as If-None-Match.
            if (!etag.contains("GMT")) {
                protocolHelper.getProtocol().getHeaders().put("If-None-Match", etag);
            } else {
                protocolHelper.getProtocol().getHeaders().put("If-Modified-Since", etag);
            }
        }
        String host = HttpDnsController.getInstance().getCacheManager().getHost(HttpDnsAPI.HTTP_DNS_FILE
                .getUrl());
        protocolHelper.getProtocol().getHeaders().put("Host", host);
        //进行url变更操作
        String httpUrl = HttpDnsAPI.HTTP_DNS_FILE.getUrl();
        String httpsUrl = HttpDnsAPI.HTTP_DNS_FILE_IP.getUrl();
        String httpsUrlEx = HttpDnsController.getInstance().getCacheManager().resolveUrl(httpUrl, host, httpsUrl);

        HttpResult httpResult = new HttpResult();
        try {
            File tempFile = new File(cacheFilePath);
            // The target file is created before the request if absent; any exception leaves the
            // default-constructed HttpResult as the return value.
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            HashMap<String, String> params = new HashMap<String, String>();
            FileRequestParams fileRequestParams = new FileRequestParams(params, tempFile);
            httpResult = requestSimple(httpHelper, httpsUrlEx, HttpDnsAPI.HTTP_DNS_FILE.getMethod(), fileRequestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }


    /**
     * 解密文件和解压文件
     */
    public void decryptAndLoad(boolean encrypted) {
        try {
            File tempfile = new File(cacheFilePath);
            if (!tempfile.exists()) {
                LogUtils.debug(TAG, "文件不存在 ");
                return;
            }

            //解密
            File decryFile = new File(CacheDisc.getCacheDir(context.getApplicationContext()), "test_decode.en");
            if (decryFile.exists()) {
                decryFile.delete();
            }
            decryFile.createNewFile();
            File decryptedFile = AESUtil.decryptFile(tempfile, decryFile, "YOUR_AES_KEY");

            //解压
            File unzipFile = new File(CacheDisc.getCacheDir(context.getApplicationContext()), "test_gzip_file");
            if (unzipFile.exists()) {
                unzipFile.delete();
            }
            unzipFile.createNewFile();
            File hostFile = FileUtils.unGzipFile(decryptedFile, unzipFile);
            // The host list comes from the gunzipped output, not the raw download.
            HttpDnsController.getInstance().getCacheManager().loadHostFile(hostFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setEtag(String eTagKey) {
        Pref.putString("ETAG_HTTPDNS", eTagKey, context);
    }

    public String getEtag() {
        String eTagKey = Pref.getString2("ETAG_HTTPDNS", context);
        return eTagKey;
    }


    interface ProgressListener {
        void onProgress(long progress, long max, boolean done);
    }
}
