/*
 * Supplies fixed page addresses for web screens, each made by putting an environment-dependent
 * start in front of a host path that has no scheme. A lazily created shared instance holds the
 * paths. Every getter passes its path through one of two prefix helpers. Both helpers read the
 * current ConfigManager environment on each call, so a change of environment alters later results
 * without rebuilding the instance.
 */
package com.velmefen.baby.common.app;

import com.oblatia.framework.biz.config.ConfigManager;

public class UrlConstant {
	private static UrlConstant instance;

	private final String cfoodsUrl;// 食物实惠
	private final String eatableDetailUrl;// 食物实惠
	private final String cfoodDetailUrl;// 食物实惠
	private final String movementUrl;// 动一动
	private final String socializationShareUrl;// 和朋友分享该记录
	private final String socializationShare2Url;// 用更多方式分享该记录
	private final String albumUrl;//相册
	private final String tipsTagSearchUrl;//Tips搜索

	public UrlConstant() {
		// Paths ending in ? or id= are finished by the caller, e.g. appending 42 to the food
		// detail result selects item 42.
		cfoodsUrl = "babytime.mamaapp.example/cfoods?";
		eatableDetailUrl = "tools-node.mamaapp.example/eatable-detail";
		cfoodDetailUrl = "babytime.mamaapp.example/cfoods/detail?id=";
		movementUrl = "tools.mamaapp.example/front/baby_movement/movement.php";
		socializationShareUrl = "gravidity.mamaapp.example/socialization_share";
		socializationShare2Url = "gravidity.mamaapp.example/socialization_share_2";
		albumUrl = "view.mamaapp.example/album";
		tipsTagSearchUrl = "gravidity.mamaapp.example/v2/tips_tag_search?";

	}

	public static UrlConstant getInstance() {
		if (null == instance) {
			instance = new UrlConstant();
		}
		return instance;
	}

	/**
	 * 食物实惠页面
	 */
	public String getCfoodsUrl() {
		return getUrl(cfoodsUrl);
	}

	/**
	 * 新版宝宝食物
	 */
	public String getEatableDetailUrl() {
		return getBabyUrl(eatableDetailUrl);
	}

	/**
	 * 食物实惠具体食物目录页面
	 */
	public String getCfoodDetailUrl() {
		return getUrl(cfoodDetailUrl);
	}

	/**
	 * 宝宝动一动
	 */
	public String getMovementUrl() {
		return getUrl(movementUrl);
	}

	/**
	 * 和朋友分享该记录
	 */
	public String getSocializationShareUrl() {
		return getUrl(socializationShareUrl);
	}

	/**
	 * 用更多方式分享该记录
	 */
	public String getSocializationShare2Url() {
		return getUrl(socializationShare2Url);
	}
	/**
	 * 宝宝时光相册
	 */
	public String getAlbumUrl() {
		return getBabyUrl(albumUrl);
	}
	/**
	 * Tips搜索
	 */
	public String getTipsTagSearchUrl() {
		return getUrl(tipsTagSearchUrl);
	}



	private String getUrl(String url) {
		return getHostPrefix() + url;
	}

	private String getBabyUrl(String url) {
		return getDashHostPrefix() + url;
	}

	/**
	 * Production gets a bare scheme; pre-production and any other environment insert an
	 * environment label followed by a dot before the host.
	 */
	private String getHostPrefix() {
		if (ConfigManager.getInstance(BabyApplication.appContext).getEnvironment() == ConfigManager.Environment.PRODUCT) {
			return "http://";
		} else if (ConfigManager.getInstance(BabyApplication.appContext).getEnvironment() == ConfigManager.Environment.PRE_PRODUCT){
			return "http://yf.";
		} else {
			return "http://test.";
		}

	}

	/**
	 * Makes the same choice as getHostPrefix, but joins the label to the host with a hyphen, so
	 * the first host label itself changes instead of gaining a subdomain; only getEatableDetailUrl
	 * and getAlbumUrl use this form.
	 */
	private String getDashHostPrefix() {
		if (ConfigManager.getInstance(BabyApplication.appContext).getEnvironment() == ConfigManager.Environment.PRODUCT) {
			return "http://";
		} else if (ConfigManager.getInstance(BabyApplication.appContext).getEnvironment() == ConfigManager.Environment.PRE_PRODUCT){
			return "http://yf-";
		} else {
			return "http://test-";
		}
	}


}
