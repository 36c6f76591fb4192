/*
 * One class covers both recommendation kinds. type tells whether the topic fields or the product
 * fields apply. The whole object is serialized with fastjson when cached in
 * TopicDetailRecommendDO.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情底部的推荐：type 0 为帖子，1 为商品
 */
public class TopicRecommendModel implements Serializable {
    private static final long serialVersionUID = 2604130497285771632L;

    /**
     * TopicDetailRecommendDO stores this value as the row's topicId, so it identifies the
     * recommended topic or product in the cache.
     */
    public String id;
    public int type;
    /** 推荐算法与透传参数，上报点击时带回 */
    public String algorithm;
    public String cust;
    public long item_id;

    /** 帖子 */
    public String title;
    public String forum_id;
    public List<String> images = new ArrayList<String>();
    public boolean is_hot;
    public int total_review;
    public String reviewed_date;
    public TopicUserModel publisher;

    /** 商品 */
    public String name;
    public String picture;
    public String original_price;
    public String vip_price;
    public String promotion_text;
    public String purchase_btn;
    public String redirect_url;
    public TopicModel.LinkModel link;
}
