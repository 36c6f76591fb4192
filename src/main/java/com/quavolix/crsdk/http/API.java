/*
 * Declares the ad service's endpoints as shared static API instances, and maps their server key to
 * a concrete host for the current environment. Each endpoint names the logical server key
 * "SERVER_AD", a path and a version number, and passes them to APIBase. configureHosts picks one
 * host from the ConfigManager environment and hands the map to HostConfig, so every endpoint
 * declared here resolves against that one key.
 */
package com.quavolix.crsdk.http;

import android.content.Context;

import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.host.APIBase;
import com.oblatia.framework.biz.http.host.HostConfig;

import java.util.HashMap;
import java.util.Map;

public class API extends APIBase {

	public static API getAd = new API("SERVER_AD", "/getad", 0);
	public static API adStatistics = new API("SERVER_AD",
			"/ad_statistics", 1);
	public static API adClose = new API("SERVER_AD", "/ad_close", 1);
	public static API config = new API("SERVER_AD", "/config", 0);
	public static API statisticsStart = new API("SERVER_AD",
			"/statistics/start", 1);

	public static API adPositions = new API("SERVER_AD",
			"/ad/positions", 0);
	/**
	 * 按广告位统计，统计链接
	 * **/
	public static API statisticsPosition = new API("SERVER_AD",
			"/statistics/position", 1);
	/** 曝光 统计链接 **/
	public static API statisticsExposure = new API("SERVER_AD",
			"/statistics_exposure", 1);

	public static API statisticsImage = new API("SERVER_AD",
			"/statistics/image", 1);

    /**
     * 广告验证
     */
    public static API adValidation = new API("SERVER_AD",
            "/ad_validation", 0);
    /**
     * Same path as adValidation; only the version argument differs, 1 instead of 0.
     */
    public static API adValidationSecondary = new API("SERVER_AD",
            "/ad_validation", 1);

	public API(String server, String path, int version) {
		super(server, path, version);
	}

	public static void configureHosts(Context context) {
		// Host
		Map<String,String> hosts =new HashMap<String,String>();
		ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();

		// Pre-product and test get their own hosts; any other environment value falls through to
		// the last branch.
		if (env == ConfigManager.Environment.PRE_PRODUCT)
			hosts.put("SERVER_AD", "http://yf-ad.adhost.example");
		else if (env == ConfigManager.Environment.TEST)
			hosts.put("SERVER_AD", "http://test-ad.adhost.example");
		else
			hosts.put("SERVER_AD", "http://ad.adhost.example");

		HostConfig.getInstance(context).setHosts(hosts);
	}

}
