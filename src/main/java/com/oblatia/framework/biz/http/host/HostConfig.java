package com.oblatia.framework.biz.http.host;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The address of each server key, for the current environment. setHosts adds or replaces keys.
 * When the app's config names a server (ConfigManager "server"), every key reads that server.
 */
public class HostConfig {
    /**
     * key → address, read by the APIs. Its get answers the configured server in place of any
     * stored address.
     */
    public static final Map<String, String> b = new HostMap();

    private static HostConfig instance;

    private HostConfig(Context ctx) {
        // The defaults go under what was set before, so keys set earlier keep their address.
        Map<String, String> set = new HashMap<String, String>(b);
        b.putAll(defaultHosts(ConfigManager.getInstance(ctx).getEnvironment()));
        b.putAll(set);
    }

    public static synchronized HostConfig getInstance(Context ctx) {
        if (instance == null) {
            instance = new HostConfig(ctx);
        }
        return instance;
    }

    /**
     * The default address of each key of HostKey in the given environment: "http://x.example" in
     * the product, "http://yf.x.example" before release, "http://test.x.example" in test.
     */
    static Map<String, String> defaultHosts(ConfigManager.Environment environment) {
        String prefix = "";
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            prefix = "yf.";
        } else if (environment == ConfigManager.Environment.TEST) {
            prefix = "test.";
        }
        Map<String, String> hosts = new HashMap<String, String>();
        hosts.put(HostKey.SERVER_COMMUNITY, "http://" + prefix + "circle.example");
        hosts.put(HostKey.SERVER_FRIEND, "http://" + prefix + "friends.example");
        hosts.put(HostKey.SERVER_DYNAMIC, "http://" + prefix + "dynamic.example");
        hosts.put(HostKey.SERVER_USER, "http://" + prefix + "users.example");
        hosts.put(HostKey.SERVER_DATA, "http://" + prefix + "data.example");
        hosts.put(HostKey.SERVER_AD, "http://" + prefix + "ad.adhost.example");
        return hosts;
    }

    public void setHosts(Map<String, String> hosts) {
        if (hosts != null) {
            b.putAll(hosts);
        }
    }

    public String getHost(String key) {
        return b.get(key);
    }

    /**
     * The configured server, or null when none is set (or the config is not read yet).
     */
    static String server() {
        ConfigManager config = ConfigManager.peekInstance();
        return config == null ? null : config.getServer();
    }

    /**
     * The url with its scheme and host replaced by the configured server, e.g.
     * "http://a.example/x?y" → "http://127.0.0.1:8080/x?y"; the url itself when no server is set,
     * the url is not http(s) or already goes to that server.
     */
    public static String toServer(String url) {
        String server = server();
        if (server == null || url == null || url.startsWith(server)
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        int queryStart = url.indexOf('?', hostStart);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) {
            pathStart = queryStart;
        }
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    static class HostMap extends HashMap<String, String> {
        @Override
        public String get(Object key) {
            ConfigManager config = ConfigManager.peekInstance();
            if (instance == null && config != null) {
                getInstance(config.getContext());
            }
            String server = server();
            if (server != null) {
                return server;
            }
            return super.get(key);
        }
    }
}
