/*
 * Uploads local files to an OSS bucket through the Alibaba Cloud OSS Android SDK, using
 * short-lived STS credentials fetched from the app's own server. The constructor builds an
 * OSSConfig and an OSS client once. The client's credential provider calls fetchStsToken whenever
 * the SDK asks for a token, and fetchStsToken gets its address from the URL enum. uploadObject
 * builds a put request from the config's bucket and callback URL and runs it asynchronously,
 * logging progress and results before handing them to the caller's callbacks. Exceptions during
 * setup or request building are printed and swallowed rather than thrown.
 */
package com.oblatia.framework.biz.util.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 阿里云OSS管理器
 */
public class OSSManager extends VelmefenManager {
    private static final String TAG = "OSSManager";
    private Context context;
    private HttpBizProtocol protocol;


    /**
     * Created with test mode off in initClient, so the bucket, CDN host and callback URL come from
     * its production branch.
     */
    private OSSConfig config;
    /**
     * Stays null if initClient throws before assigning it; uploadObject then fails inside its own
     * try block and calls neither callback.
     */
    private OSS ossClient;

    public OSSManager(Context context, HttpBizProtocol protocol) {
        this.context = context;
        this.protocol = protocol;
        // Runs inside the constructor, so context must already be assigned: initClient reads it
        // for the log setting and passes it to the client.
        initClient();
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        return protocol;
    }

    /**
     * 初始化OSS配置信息及Client
     */
    private void initClient() {

        try {
            config = new com.oblatia.framework.biz.util.oss.OSSConfig(false);

            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

            // 开启日志打印
            if (ConfigManager.getInstance(context).isLogEnabled()) {
                OSSLog.enableLog();
            }

            // The CDN host from the config is passed through HostConfig.toServer, and the result
            // becomes the client's endpoint.
            String yourBucketDomain = com.oblatia.framework.biz.http.host.HostConfig.toServer(config.getCdnHost());

            // 使用STS的方式初始化OSSClient
            ossClient = new OSSClient(context, yourBucketDomain, new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // Stays null, and is returned as null, when the response is missing,
                    // unsuccessful or has no data, or when the request throws, so a failed fetch
                    // yields no token rather than an exception.
                    OSSFederationToken federationToken = null;
                    try {
                        // Runs synchronously on whichever thread the SDK calls the provider from,
                        // with a fresh HttpHelper for each call.
                        HttpResult<LingganDataWrapper<OSSTokenResult>> response = fetchStsToken(new HttpHelper());
                        if (response != null && response.getResult() != null
                                && response.getResult().isSuccess() && response.getResult().data != null) {
                            OSSTokenResult tokenResult = response.getResult().data;
                            if (tokenResult != null) {
                                String ak = tokenResult.getAccessKeyId();
                                String sk = tokenResult.getAccessKeySecret();
                                String token = tokenResult.getSecurityToken();
                                String expiration = tokenResult.getExpiration();

                                // The expiration string is passed on exactly as the server
                                // returned it; a token object is built only when every check above
                                // passes.
                                federationToken = new OSSFederationToken(ak, sk, token, expiration);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return federationToken;
                }
            }, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传资源文件
     *
     * @param key              在OSS中的key
     * @param filePath         文件路径
     * @param progressCallback 传输进度
     * @param callback         上传完成回调
     */
    public void uploadObject(final String key, final String filePath, final OSSProgressCallback progressCallback, final OSSCompletedCallback callback) {
        try {
            PutObjectRequest put = new PutObjectRequest(config.getBucketName(), key, filePath);

            Map callbackParams = new HashMap<String, String>();
            JSONObject callbackObject = new JSONObject();
            callbackParams.put("callbackUrl", config.getCallbackUrl());
            // callbackBody is the text of an empty JSONObject, so the server callback carries no
            // custom fields; only the callback URL comes from config.
            callbackParams.put("callbackBody", callbackObject.toString());
            put.setCallbackParam(callbackParams);

            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Every SDK progress event is logged and then forwarded; progressCallback may
                    // be null, in which case only the log line is written.
                    reportProgress(request, currentSize, totalSize);
                }

                /**
                 * 对外包装进度
                 * @param request
                 * @param currentSize
                 * @param totalSize
                 */
                public void reportProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    LogUtils.debug(TAG, "PutObject currentSize: " + currentSize + " totalSize: " + totalSize);
                    if (progressCallback != null) {
                        progressCallback.onProgress(request, currentSize, totalSize);
                    }
                }
            });

            // Returns at once; onSuccess or onFailure runs later from the SDK, so callback must
            // not assume it runs on the thread that called uploadObject.
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    handleSuccess(request, result);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    handleFailure(request, clientExcepion, serviceException);
                }

                /**
                 * 上传成功后的回调处理
                 * @param request
                 * @param result
                 */
                public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                    LogUtils.debug(TAG, "PutObject:UploadSuccess");

                    LogUtils.debug(TAG, "ETag:" + result.getETag());
                    LogUtils.debug(TAG, "RequestId:" + result.getRequestId());
                    LogUtils.debug(TAG, "Body:" + result.getServerCallbackReturnBody());

                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                }

                /**
                 * 上传失败后的回调处理，注意客户端异常和服务端异常的处理
                 * @param request
                 * @param clientExcepion
                 * @param serviceException
                 */
                public void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Both exceptions are passed to callback as received, nulls included, so
                    // callers must check each one separately.
                    LogUtils.error(TAG, "PutObject:UploadFail");

                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        LogUtils.error(TAG, "ErrorCode:" + serviceException.getErrorCode());
                        LogUtils.error(TAG, "RequestId:" + serviceException.getRequestId());
                        LogUtils.error(TAG, "HostId:" + serviceException.getHostId());
                        LogUtils.error(TAG, "RawMessage:" + serviceException.getRawMessage());
                        serviceException.printStackTrace();
                    }

                    if (callback != null) {
                        callback.onFailure(request, clientExcepion, serviceException);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or starting the request, including a null ossClient, is
            // only printed, and no callback is called.
            e.printStackTrace();
        }
    }


    /**
     * 从服务端获取STS信息
     */
    final HttpResult<LingganDataWrapper<OSSTokenResult>> fetchStsToken(HttpHelper helper) {
        // Stays null if building the request or requestWithParser throws, which the credential
        // provider treats as a failed fetch.
        HttpResult<LingganDataWrapper<OSSTokenResult>> result = null;
        try {
            Map<String, String> mapParams = new HashMap<String, String>();
            RequestParams params = new RequestParams(mapParams);
            // Sends an empty parameter map to the address from URL.OSS and parses the reply with
            // LingganDataJsonParser into OSSTokenResult, which the credential provider reads
            // through getResult().data.
            result = requestWithParser(helper, URL.OSS.getUrl(context), 0, params, new LingganDataJsonParser(OSSTokenResult.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each constant supplies a production host, a test host and a path, and getUrl joins them;
     * only OSS is defined.
     */
    private enum URL {
        OSS {
            @Override
            protected String getPath() {
                return "/v2/oss_sts";
            }

            @Override
            protected String getProdHost() {
                return "https://data.seeyouyima.com";
            }

            @Override
            protected String getTestHost() {
                return "https://test-data.seeyouyima.com";
            }
        };

        /**
         * Per-constant cache of the full URL; since each enum constant is a single instance, the
         * cache is shared by every OSSManager in the process.
         */
        String cachedUrl;

        protected abstract String getPath();

        protected abstract String getProdHost();

        protected abstract String getTestHost();

        public String getUrl(Context context) {
            // The environment is read only on the first call; after that the cached URL is
            // returned even if the test-environment setting changes. The result is the chosen host
            // with getPath() appended.
            if (StringUtils.isEmpty(cachedUrl)) {
                // The environment comes from ConfigManager, not from the test flag in OSSConfig.
                boolean isProd = !com.oblatia.framework.biz.config.ConfigManager.getInstance(context).isTestEnv();
                cachedUrl = (isProd ? getProdHost() : getTestHost()) + getPath();
            }
            return cachedUrl;
        }
    }
}
