/*
 * Gathers the account, client and device values a request must carry and turns them into HTTP
 * headers. Setters, several of them with alias names, store the values. buildHeaders writes them
 * into one map owned by the instance, which also holds any headers a caller added through
 * getHeaders2 or getMap. getHeaders hands out a copy of that map, so writes by the HTTP layer stay
 * out of the shared one. Because the map is kept between builds, each build adds to what earlier
 * builds and callers put there.
 */
package com.oblatia.framework.biz.http;

import android.content.Context;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's request protocol: the account, client and device fields that every request carries
 * as headers. Subclasses add headers of their own in buildHeaders (or fill) before calling super.
 */
public class VelmefenProtocol implements HttpBizProtocol {
    public static final String HEADER_AUTHORIZATION = "Authorization";
    /**
     * Prefix of the Authorization value: token "abc" is sent as "XDS abc".
     */
    public static final String AUTH_PREFIX = "XDS ";

    protected Context mContext;
    /** headers put by the caller or a subclass; buildHeaders adds the fields to them */
    private Map<String, String> headers = new HashMap<String, String>();

    private String token;
    private int tokenType;
    private String mode;
    private String statInfo;
    private String myClient;
    private String version;
    private String client;
    private String bundleId;
    private String deviceId;
    private String ua;
    private String packageName;
    /**
     * 0 means no debug header; any other value is sent as its decimal text.
     */
    private int debugFlag;
    private String region;
    private String appId;
    private String cityCode;
    private String serverUrl;
    private String sourceName;

    public VelmefenProtocol(Context context) {
        this.mContext = context;
    }

    /**
     * A fresh map each call, as HttpHelper writes into it: the extra headers and the fields.
     */
    @Override
    public Map<String, String> getHeaders() {
        // Builds first, then copies, so the copy carries every header the shared map holds at that
        // moment.
        return new HashMap<String, String>(buildHeaders());
    }

    /**
     * Puts the fields into the header map and returns it. A field that is not set is left out.
     */
    public Map<String, String> buildHeaders() {
        // Written before the fields, so a caller's "platform" entry is always replaced by
        // "android".
        put("platform", "android");
        // An empty or null token adds no Authorization header, but it leaves in place one written
        // by an earlier build.
        if (StringUtils.isNotEmpty(token)) {
            put(HEADER_AUTHORIZATION, AUTH_PREFIX + token);
        }
        // Always sent, as "0" when no type was set.
        put("tokentype", String.valueOf(tokenType));
        put("mode", mode);
        put("statinfo", statInfo);
        put("myclient", myClient);
        put("version", version);
        // The version goes out under both names, "version" and "v".
        put("v", version);
        put("client", client);
        put("bundleid", bundleId);
        put("device_id", deviceId);
        put("User-Agent", ua);
        put("package_name", packageName);
        if (debugFlag != 0) {
            put("debug", String.valueOf(debugFlag));
        }
        put("region", region);
        put("app_id", appId);
        put("city_code", cityCode);
        put("server_url", serverUrl);
        put("source_name", sourceName);
        // Returns the live map, not a copy; use getHeaders to get a map that callers may change.
        return headers;
    }

    /**
     * Null values are skipped, never removed, so a field set back to null still leaves the header
     * a previous build wrote.
     */
    private void put(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public Map<String, String> fill() {
        return buildHeaders();
    }

    /**
     * The header map itself, for headers of the caller's own.
     */
    public Map<String, String> getHeaders2() {
        // Entries put here are kept by later builds unless a field header of the same name
        // overwrites them.
        return headers;
    }

    public Map<String, String> getMap() {
        return getHeaders2();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAuthToken(String token) {
        setToken(token);
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int tokenType) {
        this.tokenType = tokenType;
    }

    public void setType(int tokenType) {
        setTokenType(tokenType);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setStatInfo(String statInfo) {
        this.statInfo = statInfo;
    }

    public String getMyClient() {
        return myClient;
    }

    public void setMyClient(String myClient) {
        this.myClient = myClient;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientId(String client) {
        setClient(client);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setUserAgent(String ua) {
        setUa(ua);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDebugFlag(int debugFlag) {
        this.debugFlag = debugFlag;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
