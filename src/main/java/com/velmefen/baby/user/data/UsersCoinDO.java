/*
 * Coin home response holding the product and activity lists; nothing here limits activity to three
 * entries.
 */
package com.velmefen.baby.user.data;

import java.util.List;

/**
 * U币首页：商品列表和三个活动
 */
public class UsersCoinDO {

	public List<ProductDO> product;

	public List<ActivityDO> activity;

	/**
	 * 一个活动：标题、副标题、图片和页面地址
	 */
	public static class ActivityDO {
		public String title;
		public String short_title;
		public String images;
		public String url;
	}
}
