package com.quavolix.crsdk.model;

/**
 * The app's settings for the ad SDK, given once to CRController.init2: who the app and the user
 * are (sent with every ad request) and how the SDK behaves.
 */
public class CRGlobalConfig {
    // the app id the ad networks know the app by
    private String appId;
    // 1 or lower: the primary app; 2: the second one
    private String appType;
    // the partner the statistics are sent for
    private String requestMode;
    // HttpHelper.init's mode (product or not)
    private boolean httpMode;
    // whether the user's forum state lets ads show
    private boolean enabled;
    // the last ids (see CRController.refreshCacheState)
    private String extra;
    private String bundleId;
    private String client;
    private String deviceId;
    // the user's identity mode
    private String mode;
    private String myClient;
    private String statInfo;
    // the user token; the local one when empty
    private String token;
    private String ua;
    private String version;
    // 1 or lower: the banner shows on SeeyouActivity; 2: on MainActivity
    private String communityBannerType;

    public String getAppId() {
        return appId;
    }

    public CRGlobalConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppType() {
        return appType;
    }

    public CRGlobalConfig setAppType(String appType) {
        this.appType = appType;
        return this;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public CRGlobalConfig setRequestMode(String requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public boolean getHttpMode() {
        return httpMode;
    }

    public CRGlobalConfig setHttpMode(boolean httpMode) {
        this.httpMode = httpMode;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CRGlobalConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public CRGlobalConfig setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getBundleId() {
        return bundleId;
    }

    public CRGlobalConfig setBundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    public String getClient() {
        return client;
    }

    public CRGlobalConfig setClient(String client) {
        this.client = client;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public CRGlobalConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public CRGlobalConfig setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getMyClient() {
        return myClient;
    }

    public CRGlobalConfig setMyClient(String myClient) {
        this.myClient = myClient;
        return this;
    }

    public String getStatInfo() {
        return statInfo;
    }

    public CRGlobalConfig setStatInfo(String statInfo) {
        this.statInfo = statInfo;
        return this;
    }

    public String getToken() {
        return token;
    }

    public CRGlobalConfig setToken(String token) {
        this.token = token;
        return this;
    }

    public String getUa() {
        return ua;
    }

    public CRGlobalConfig setUa(String ua) {
        this.ua = ua;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public CRGlobalConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getCommunityBannerType() {
        return communityBannerType;
    }

    public CRGlobalConfig setCommunityBannerType(String communityBannerType) {
        this.communityBannerType = communityBannerType;
        return this;
    }

    /**
     * Declares no members and no supertype, so it carries neither state nor behaviour.
     */
    private static class UnusedMarker {}
}
