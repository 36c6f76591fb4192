/*
 * Plain serializable holder for one topic search result, with no parsing of its own, so whoever
 * creates it fills the fields. Ids, counts and dates are strings and the flags are booleans.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子搜索结果model
 */
public class SearchResultTopicModel implements Serializable {
    /**
     * id, total_review and forum_id are strings, so numeric use needs a conversion first.
     */
    public String id;
    public String content;
    public String title;
    public String total_review;
    public String user_screen_name;
    public String published_date;
    public ArrayList<String> images ;
    public String forum_id;
    public String forum_name;
    public int type;
    public boolean is_elite;
    public boolean is_recommended;
    public boolean is_hot;
    public boolean is_new;
    public boolean is_feeds;
    public boolean for_help;

}
