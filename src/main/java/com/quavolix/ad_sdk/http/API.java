/*
 * Declares the ad service endpoints as shared constants. Each is tied to the ad server key, a path
 * and a method code passed to APIBase. The class also builds the host map that resolves that key
 * to the test or production server.
 */
package com.quavolix.ad_sdk.http;

import com.oblatia.framework.biz.http.host.APIBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告服务的接口，都在广告服务器（ConfigKey.serverAdKey）上
 */
public class API extends APIBase {

    public static final API AD_GET = new API(ConfigKey.serverAdKey, "/getad", 0);
    public static final API AD_STATIC = new API(ConfigKey.serverAdKey, "/ad_statistics", 1);
    public static final API AD_CLOSE = new API(ConfigKey.serverAdKey, "/ad_close", 1);

    public API(String server, String path, int method) {
        super(server, path, method);
    }

    /**
     * 广告服务器的地址：测试环境或正式环境
     */
    public static Map<String, String> getHostMap(boolean isTest) {
        // Builds a new map on each call, holding only the ad server key.
        Map<String, String> hosts = new HashMap<String, String>();
        hosts.put(ConfigKey.serverAdKey, isTest ? "http://test-ad.adhost.example" : "http://ad.adhost.example");
        return hosts;
    }
}
