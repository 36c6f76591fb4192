/*
 * Public-field record of one store product; price is a whole number and type is free text.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * U币商城的商品：名称、图片、价格(U币)、类型(trial/new/sold_out)和详情页地址
 */
public class ProductDO extends BabyBaseDO {

	public int id;

	public String name;

	public String images;

	public int price;

	public String type;

	public String url;
}
