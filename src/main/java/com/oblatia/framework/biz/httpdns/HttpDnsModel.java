/*
 * Carries one domain-to-ip record of the host file; it can be built empty, from two strings or
 * from a JSON object.
 */
package com.oblatia.framework.biz.httpdns;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of the host file: a domain and its ip (or several, comma separated).
 */
public class HttpDnsModel implements Serializable {
    private String domain;
    private String ip;

    public HttpDnsModel() {
    }

    public HttpDnsModel(String domain, String ip) {
        this.domain = domain;
        this.ip = ip;
    }

    /**
     * optString gives "" for a missing key, so this constructor never leaves either field null;
     * the JSON object itself must not be null.
     */
    public HttpDnsModel(JSONObject json) {
        this.domain = json.optString("domain");
        this.ip = json.optString("ip");
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
