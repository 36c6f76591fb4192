package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/**
 * 搜索结果页的商品model
 */
public class SearchResultGoodsModel implements Serializable {
    /**商品图片*/
    public String picture;
    /**商品名称*/
    public String name;
    /**原价*/
    public String original_price;
    /**会员价格*/
    public String vip_price;
    /**购买按钮文字*/
    public String purchase_btn ;
    /**促销信息*/
    public String promotion_text ;
    /**点击跳转地址*/
    public String redirect_url ;
}
