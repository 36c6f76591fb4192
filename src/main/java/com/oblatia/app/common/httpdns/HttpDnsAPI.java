package com.oblatia.app.common.httpdns;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the HttpDNS host file is fetched: by name, or from the address the host list gives for
 * that name. getHostMap picks the test or the product server.
 */
public enum HttpDnsAPI {
    HTTP_DNS_FILE("httpdns_server", "/hostfile", 0),
    HTTP_DNS_FILE_IP("httpdns_server_ip", "/hostfile", 0);

    private static Map<String, String> hosts = new HashMap<String, String>();

    private String server;
    private String path;
    private int method;

    HttpDnsAPI(String server, String path, int method) {
        this.server = server;
        this.path = path;
        this.method = method;
    }

    public static synchronized Map<String, String> getHostMap(boolean isDebug) {
        if (isDebug) {
            hosts.put("httpdns_server", "http://test.httpdns.example");
            hosts.put("httpdns_server_ip", "https://test.httpdns-ip.example");
        } else {
            hosts.put("httpdns_server", "http://httpdns.example");
            hosts.put("httpdns_server_ip", "https://httpdns-ip.example");
        }
        return hosts;
    }

    public String getUrl() {
        if (hosts.isEmpty()) {
            getHostMap(false);
        }
        return hosts.get(server) + path;
    }

    public int getMethod() {
        return method;
    }
}
