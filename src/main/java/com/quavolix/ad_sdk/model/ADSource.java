package com.quavolix.ad_sdk.model;

/**
 * 广告来源
 * 
 */
public class ADSource {
	// 来自taobao的广告
	public static final String SOURCE_TAOBAO = "taobao";
	// 来自inmobi的广告
	public static final String SOURCE_INMOBI = "inmobi";
	// 来自zhiyunzhong的广告
	public static final String SOURCE_ZHIYUNZHONG = "zhiyunzhong";
	// 来自360的广告
	public static final String SOURCE_360 = "360";
	// 来自广点通的广告
	public static final String SOURCE_GUANGDIANTONG = "guangdiantong";
}
