/*
 * Holds the SDK-wide ad settings, such as app identity, device, region, server address and flags,
 * as a mutable bean. The setters for cityCode, appId, region, deviceId, userAgent, serverUrl and
 * appSecret return this and can be chained. The other setters return void and end a chain.
 */
package com.quavolix.ad_sdk.model;

public class ADGlobalConfig {

	/**
	 * Defaults to false until setCacheEnabled is called; every other field starts as null or
	 * false.
	 */
	private boolean cacheEnabled = false;
	private String cityCode;
	private String appId;
	private String region;
	private String deviceId;
	private String userAgent;
	private String serverUrl;
	/**
	 * Public as well as exposed through getSourceName/setSourceName, so it can be changed directly
	 * without the setter.
	 */
	public String sourceName;
	private boolean debugEnabled;
	private String packageName;
	private String appSecret;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Returns this so calls can be chained, e.g. new ADGlobalConfig().setCityCode(c).setAppId(a).
	 */
	public ADGlobalConfig setCityCode(String cityCode) {
		this.cityCode = cityCode;
		return this;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * Returns void, so it cannot sit in the middle of a chained setter call.
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	public String getAppId() {
		return appId;
	}

	public ADGlobalConfig setAppId(String appId) {
		this.appId = appId;
		return this;
	}

	public String getRegion() {
		return region;
	}

	public ADGlobalConfig setRegion(String region) {
		this.region = region;
		return this;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public ADGlobalConfig setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public ADGlobalConfig setUserAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public ADGlobalConfig setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
		return this;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public ADGlobalConfig setAppSecret(String appSecret) {
		this.appSecret = appSecret;
		return this;
	}
}
