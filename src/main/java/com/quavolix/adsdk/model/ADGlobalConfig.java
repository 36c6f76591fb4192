/*
 * Holds the SDK-wide settings used to build ad requests. Instances come only from Builder.build(),
 * which hands the builder to a private constructor that copies every field through the setters and
 * then validates them. Version, platform, bundle id, state info, device id, user agent and app id
 * must be non-empty, and at least one of client id and my-client must be set, otherwise a
 * RuntimeException is thrown. Mode, token and the two flags are not checked. The public setters
 * and the public mClientId field can change values after construction without any validation.
 */
package com.quavolix.adsdk.model;

import android.text.TextUtils;

public class ADGlobalConfig {
    /**
     * 版本号
     */
    private String mVersion;

    /**
     * 平台识别 可填写为: yunqi 养生 等等
     */
    private String mPlatForm;

    /**
     * 包名
     */
    private String mBoundleId;

    private String mDeviceId;

    private String mUserAgent;

    /**
     * Sent as the protocol's stat info by HttpProtocolHelper; it must be non-empty when the config
     * is built.
     */
    private String mStateInfo;

    /**
     * Optional: the constructor never checks it, so it may be null when passed to the protocol.
     */
    private String mMode;

    /**
     * 平台识别 可填写为: yunqi 养生 等等
     */
    private String mMyClient;

    /**
     * 应用的 appid
     */
    private String mAppId;

    /**
     * 应用的 client_id
     */
    public String mClientId;

    /**
     * 应用的 请求广告的 Token
     */
    private String mToken;

    /**
     * 应用的 请求广告的 是否为虚拟 Token
     */
    private boolean mIsVirtual;

    /**
     * debug 模式
     */
    private boolean mIsDebug;

    /**
     * All fields are assigned first and validated afterwards, so the exception message names the
     * first empty field in check order, and a failing build returns no instance.
     */
    private ADGlobalConfig(Builder builder) {
        setVersion(builder.mVersion);
        setPlatForm(builder.mPlatForm);
        setBoundleId(builder.mBoundleId);
        setStateInfo(builder.mStateInfo);
        setMode(builder.mMode);
        setMyClient(builder.mMyClient);
        setClientId(builder.mClientId);
        setToken(builder.mToken);
        setIsVirtual(builder.mIsVirtual);
        setDeviceId(builder.mDeviceId);
        setUserAgent(builder.mUserAgent);
        setIsDebug(builder.mIsDebug);
        setAppId(builder.mAppId);

        if (TextUtils.isEmpty(mVersion)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(mPlatForm)) {
            throw new RuntimeException("mPlatForm is null");
        }
        if (TextUtils.isEmpty(mBoundleId)) {
            throw new RuntimeException("mBoundleId is null");
        }
        if (TextUtils.isEmpty(mStateInfo)) {
            throw new RuntimeException("mStateInfo is null");
        }
        if (TextUtils.isEmpty(mVersion)) {
            throw new RuntimeException("mVersion is null");
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            throw new RuntimeException("mDeviceId is null");
        }
        if (TextUtils.isEmpty(mUserAgent)) {
            throw new RuntimeException("mUserAgent is null");
        }
        // Either identifier suffices: client id "" with my-client "abc" passes, and the check
        // throws only when both are empty.
        if (TextUtils.isEmpty(mClientId) && TextUtils.isEmpty(mMyClient)) {
            throw new RuntimeException(" mMyClient must not be  null");
        }
        if (TextUtils.isEmpty(mAppId) && TextUtils.isEmpty(mAppId)) {
            throw new RuntimeException("mAppId must not be  null");
        }

    }

    /**
     * The only way to obtain a Builder, since the Builder constructor is private.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Setters skip the constructor's checks, so calling setVersion(null) after build is accepted.
     */
    public void setVersion(String version) {
        this.mVersion = version;
    }

    public String getPlatForm() {
        return mPlatForm;
    }

    public void setPlatForm(String platForm) {
        this.mPlatForm = platForm;
    }

    public String getBoundleId() {
        return mBoundleId;
    }

    public void setBoundleId(String boundleId) {
        this.mBoundleId = boundleId;
    }

    public String getStateInfo() {
        return mStateInfo;
    }

    public void setStateInfo(String stateInfo) {
        this.mStateInfo = stateInfo;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public String getMyClient() {
        return mMyClient;
    }

    public void setMyClient(String myClient) {
        this.mMyClient = myClient;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    /**
     * May return null or empty when mMyClient was supplied instead.
     */
    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public void setIsVirtual(boolean isVirtual) {
        this.mIsVirtual = isVirtual;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public void setIsDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    /**
     * {@code ADGlobalConfig} builder static inner class.
     */
    public static final class Builder {
        private String mVersion;
        private String mPlatForm;
        private String mBoundleId;
        private String mStateInfo;
        private String mMode;
        private String mMyClient;
        private String mClientId;
        private String mToken;
        private boolean mIsVirtual;
        private String mDeviceId;
        private String mUserAgent;
        private boolean mIsDebug;
        private String mAppId;

        private Builder() {
        }

        public Builder withVersion(String val) {
            mVersion = val;
            return this;
        }

        public Builder withPlatForm(String val) {
            mPlatForm = val;
            return this;
        }

        public Builder withBoundleId(String val) {
            mBoundleId = val;
            return this;
        }

        public Builder withStateInfo(String val) {
            mStateInfo = val;
            return this;
        }

        public Builder withMode(String val) {
            mMode = val;
            return this;
        }

        public Builder withMyClient(String val) {
            mMyClient = val;
            return this;
        }

        public Builder withClientId(String val) {
            mClientId = val;
            return this;
        }

        /**
         * A null or empty token here makes HttpProtocolHelper send the stored virtual token
         * instead.
         */
        public Builder withToken(String val) {
            mToken = val;
            return this;
        }

        /**
         * Stored as given; HttpProtocolHelper takes the protocol type from the stored virtual
         * token, not from this flag.
         */
        public Builder withIsVirtual(boolean val) {
            mIsVirtual = val;
            return this;
        }

        public Builder withDeviceId(String val) {
            mDeviceId = val;
            return this;
        }

        public Builder withUserAgent(String val) {
            mUserAgent = val;
            return this;
        }

        public Builder withIsDebug(boolean val) {
            mIsDebug = val;
            return this;
        }

        public Builder withAppId(String val) {
            mAppId = val;
            return this;
        }

        /**
         * Creates a new config on each call and may throw RuntimeException from the constructor's
         * checks. The builder keeps its values, so they can be corrected and built again.
         */
        public ADGlobalConfig build() {
            return new ADGlobalConfig(this);
        }
    }
}
