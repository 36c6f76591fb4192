/*
 * Installs an HTTP interceptor that rewrites plain-HTTP request URLs to a cached IP for their
 * host, while sending the original host name in a Host header. init must run before any request
 * reaches the interceptor: it stores the context, builds the HttpDnsCacheManager that
 * beforeExecute queries, and registers the interceptor with HttpHelper. The controller itself is a
 * lazily created, process-wide singleton.
 */
package com.oblatia.framework.biz.httpdns;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsController {
    public static HttpDnsController instance;
    private static final String TAG = "HttpDnsController";
    public boolean enabled = false; // 全局开关
    private Context context;
    private HttpDnsCacheManager cacheManager;

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized HttpDnsController getInstance() {
        if (instance == null) {
            instance = new HttpDnsController();
        }
        return instance;
    }

    public void init(Context context, boolean enabled) {
        try {
            this.enabled = enabled;
            this.context = context;
            cacheManager = new HttpDnsCacheManager(this.context);
            HttpHelper.addInterceptor(getInterceptor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HttpDnsCacheManager getCacheManager() {
        return cacheManager;
    }

    public HttpInterceptor interceptor = new HttpInterceptor() {
        @Override
        public String getName() {
            return "httpDnsHooker";
        }

        @Override
        public InterceptorData beforeExecute(InterceptorData data) {
            try {
                // HTTPS URLs pass through unchanged; only http requests are rewritten.
                if (data.url.startsWith("https://")) {
                    // https的请求过来就可以了
                    return data;
                }
                HttpDnsCacheManager cacheManager = getCacheManager();
                String host = cacheManager.extractHost(data.url);
                String ip = cacheManager.resolveIp(host);
                // With no host or no cached IP, the request goes out untouched.
                if (data == null
                        || StringUtils.isEmpty(data.url)
                        || StringUtils.isEmpty(host)
                        || StringUtils.isEmpty(ip)) {
                    return data;
                }
                // A fresh protocol with its own header map is used, so the caller's protocol
                // object is left unmodified.
                HttpBizProtocol p = new HttpBizProtocol() {
                    Map<String, String> hs = new HashMap<String, String>();

                    @Override
                    public Map<String, String> getHeaders() {
                        return hs;
                    }
                };
                if (data.protocol != null
                        && data.protocol.getHeaders() != null) {
                    p.getHeaders().putAll(data.protocol.getHeaders());
                    p.getHeaders().put("Host", host);
                    data.protocol = p;
                    // 替换URL中的Host
                    String replaced = cacheManager.replaceHost(data.url, host, ip);
                    if (!StringUtils.isEmpty(replaced)) {
                        data.url = replaced;
                    }
                    LogUtils.debug(TAG, "域名:" + data.url + "-->替换成host:" + host);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        public HttpResult afterExecute(InterceptorData data,
                HttpResult httpResult) {
            // Responses are returned unchanged.
            return httpResult;
        }
    };

    private HttpInterceptor getInterceptor() {
        return interceptor;
    }
}
