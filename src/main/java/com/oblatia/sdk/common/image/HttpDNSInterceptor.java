/*
 * An OkHttp interceptor that rewrites request URLs for registered hosts so they point at an IP
 * address from a DnsManager, while the original name goes in the "host" header. intercept decides
 * whether a request qualifies and then calls resolveHost. resolveHost serves from an in-memory map
 * while the shared query time is under five minutes old. Otherwise it queries the resolver and
 * saves the first address through FileStoreProxy, and when offline it falls back to that saved
 * address. One process-wide instance is kept, and only hosts given to addHost are rewritten.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.NetworkReceiver;
import com.qiniu.android.dns.local.AndroidDnsServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Httpdns缓存服务器ip地址之后可以不用频繁网络查询
 */
public class HttpDNSInterceptor implements Interceptor {
    /**
     * cache key
     */
    private static String cacheKey = "cache-dns";
    /**
     * httpdns resolver
     */
    static DnsManager dnsManager;
    static String logTag = "HttpDNSInterceptor";

    /**
     * 缓存有效期5分钟
     */
    private static long cacheTimeout = 5 * 60 * 1000;
    /**
     * httpdns解析的域名
     */
    private List<String> hosts = new ArrayList<>();
    /**
     * httpdns 解析结果的内存缓存
     */
    private Map<String, String[]> dnsCache = new ConcurrentHashMap<>();
    /**
     * 上次查询key的时间
     */
    private long lastQueryTime = 0;
    /**
     * Created once by getInstance; the context passed on that first call is the one kept for all
     * later network checks.
     */
    private static HttpDNSInterceptor instance;
    private Context context;
    /**
     * Read on every intercept call; while false every request passes through unchanged. setEnabled
     * toggles it at runtime.
     */
    private boolean enabled = true;
    /**
     * 过滤部分特殊机型
     */
    private boolean skipReplace = false;

    /**
     * Double-checked creation under the class lock; later calls return the same instance and
     * ignore their context argument.
     */
    public static HttpDNSInterceptor getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpDNSInterceptor.class) {
                if (instance == null) {
                    instance = new HttpDNSInterceptor(context);
                }
            }
        }

        return instance;
    }

    public boolean isHostIntercepted(String host) {
        return hosts.contains(host);
    }

    /**
     * 动态开关httpdns
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private HttpDNSInterceptor(Context context) {
        this.context = context;
        // Decided once, at construction: if the model string matches and the device is not on
        // Wi-Fi at that moment, skipReplace stays true for the instance's lifetime. No URL is
        // rewritten after that, even once Wi-Fi is connected.
        if (DeviceUtils.getModel().contains("SM-N9200") && !NetWorkStatusUtil.isWifi(this.context)) {
            skipReplace = true;
        }
    }

    /**
     * 新增httpdns解析的域名
     */
    public HttpDNSInterceptor addHost(String host) {
        hosts.add(host);
        return this;
    }

    /**
     * 缓存DNS 如果DNS没有的话，用DNS的方式解析, 否则采取默认的机制
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();
        String urlString = httpUrl.toString();
        String host = httpUrl.host();
        // The request goes through untouched if its host is not registered, its URL text starts
        // with "https", the interceptor is disabled, or skipReplace is set. So only URLs not
        // starting with "https" on registered hosts reach resolution.
        if (!isHostIntercepted(host) || (!(urlString == null || !urlString.startsWith("https"))) || !enabled
                || skipReplace) {
            return chain.proceed(chain.request());
        }

        // A null or empty result, which is what a failed or throwing lookup gives, leaves the
        // request unchanged.
        String[] ips = resolveHost(host);
        if (ips == null || ips.length <= 0) {
            // ips 小于1个
            return chain.proceed(chain.request());
        }
        // Only the first address is used. On the offline path ips is a one-element array holding
        // whatever the file store returned, so ip can still be null here.
        String ip = ips[0];
        Request.Builder builder = request.newBuilder();

        /**
         * httpdns 解析成功，替换URL， 并在header 上添加原来的host信息
         */
        if (ip != null) {
            builder.url(buildUrl(urlString, host, ip));
            builder.header("host", host);
        } else {
            LogUtils.info(logTag, "can't get the ip , can't replace the host");
        }
        return chain.proceed(builder.build());
    }

    public String[] resolveHost(String host) {
        String[] ips = null;
        // One timestamp covers all hosts. A lookup of any host refreshes it, so a cached entry for
        // another host stays in use for five minutes after the latest lookup.
        if (isCacheValid() && dnsCache.get(host) != null) {
            ips = dnsCache.get(host);
        } else {
            try {
                if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                    // Offline fallback to the last address saved for this host under cacheKey;
                    // this value is not put into dnsCache.
                    String cacheIP = FileStoreProxy.getValue(host, cacheKey);
                    ips = new String[]{cacheIP};
                } else {
                    ips = getDnsManager(context).query(host);
                    // Only a non-empty answer is stored: its first address goes to the file store
                    // and the whole array to memory.
                    if (ips != null && ips.length >= 1) {
                        FileStoreProxy.setValue(host, ips[0], cacheKey);
                        dnsCache.put(host, ips);
                    }
                }
                // Reached on both the offline and the online path unless an IOException is thrown,
                // which restarts the validity window.
                lastQueryTime = System.currentTimeMillis();
            } catch (IOException e) {
                // ips stays null after the exception, and intercept treats null as "do not
                // rewrite".
                LogUtils.error(logTag, e.getLocalizedMessage());
            }
        }
        return ips;

    }

    /**
     * 上次查询再缓存的有效期内
     */
    boolean isCacheValid() {
        // True while fewer than 300000 ms (5 * 60 * 1000) have passed since lastQueryTime. Before
        // any lookup lastQueryTime is 0, so this is false.
        return System.currentTimeMillis() - lastQueryTime < cacheTimeout;
    }

    private String buildUrl(String url, String mark, String replace) {
        url = StringUtils.replace(url, mark, replace);
        return url;
    }

    /**
     * 按当前网络状态创建DNS解析管理器
     */
    protected static DnsManager getDnsManager(Context context) {

        // Built lazily, once, under a lock on AbstractImageLoader.class, then reused for every
        // query.
        if (dnsManager == null) {
            synchronized (AbstractImageLoader.class) {
                if (dnsManager == null) {
                    IResolver[] resolvers = new IResolver[1];
                    resolvers[0] = AndroidDnsServer.defaultResolver();

                    NetworkInfo info;
                    NetworkInfo.NetSatus netSatus = NetworkInfo.NetSatus.MOBILE;
                    // Network type 1 maps to WIFI, 2 to NO_NETWORK and any other value to MOBILE;
                    // the status is taken at the moment of creation.
                    switch (NetWorkStatusUtil.getNetworkType(context)) {
                        case 1:
                            netSatus = NetworkInfo.NetSatus.WIFI;
                            break;
                        case 2:
                            netSatus = NetworkInfo.NetSatus.NO_NETWORK;
                            break;
                        default:
                            netSatus = NetworkInfo.NetSatus.MOBILE;
                            break;
                    }
                    info = new NetworkInfo(netSatus, 0);

                    dnsManager = new DnsManager(info, resolvers);
                    NetworkReceiver.setDnsManager(dnsManager);
                }
            }
        }
        return dnsManager;
    }


}
