/*
 * Holds one mixed search result whose type string says which of topic, relates or goods carries
 * the data.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 综合搜索结果的一项：type 为 "topics" 时是一个帖子，"relates" 时是相关搜索词，"goods" 时是一组商品
 */
public class SearchResultModel implements Serializable {
    private static final long serialVersionUID = 6318745102843567923L;

    public String type;
    public SearchResultTopicModel topic;
    /**
     * relates starts as an empty list while topic and goods start null, so read only the field
     * that matches type.
     */
    public List<String> relates = new ArrayList<String>();
    public SearchResultGoodsRootModel goods;

    public String getType() {
        return type;
    }

    public SearchResultTopicModel getTopicModel() {
        return topic;
    }

    public List<String> getRelates() {
        return relates;
    }

    public SearchResultGoodsRootModel getGoodsRootModel() {
        return goods;
    }
}
