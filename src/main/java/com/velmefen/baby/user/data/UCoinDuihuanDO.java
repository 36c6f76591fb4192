/*
 * Public-field record of one redemption; type, status and star are plain ints, while coupon, time
 * and validity stay as text.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 一条U币兑换记录：商品、兑换类型(2 优惠券、3 实物、5 抽奖 ...)、状态、时间、有效期、券号、评价星级
 */
public class UCoinDuihuanDO extends BabyBaseDO {

	public int pid;

	public int aid;

	public String name;

	public String images;

	public int type;

	public int status;

	public int star;

	public String time;

	public String validity;

	public String coupon;

	public String url;
}
