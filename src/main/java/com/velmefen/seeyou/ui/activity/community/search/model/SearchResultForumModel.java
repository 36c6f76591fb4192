/*
 * Holds one related community in search results: id, name with keyword markup, icon, intro and
 * join and quit flags.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/**
 * 搜索结果中的相关圈子(名称中的关键词用 font 标出)
 */
public class SearchResultForumModel implements Serializable {
    private static final long serialVersionUID = 2271092316554014867L;

    public String id;
    public String name;
    public String icon2;
    public String introduction;
    public boolean is_joined;
    public boolean is_unable_quit;
}
