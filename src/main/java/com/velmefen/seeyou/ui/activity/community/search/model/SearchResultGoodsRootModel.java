/*
 * Groups products shown together in search results under a heading, with a link for showing more.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果中的一组商品和它的标题
 */
public class SearchResultGoodsRootModel implements Serializable {
    private static final long serialVersionUID = -3346713510086203017L;

    public String head;
    /** "更多"跳转的协议地址 */
    public String more_uri;
    /**
     * Starts empty, so a group without goods iterates as zero items.
     */
    public List<SearchResultGoodsModel> goods = new ArrayList<SearchResultGoodsModel>();
}
