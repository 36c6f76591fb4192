/*
 * Collects one page of combined search results. The constructor sets only the success flag, the
 * request time and the load-more flag. The search key, the key type, the forum flag and the three
 * lists are filled in afterwards by whoever builds the event.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;

import java.util.ArrayList;

/**
 * 综合搜索的一页结果：results 为结果列表，forums 为相关圈子，topics 为没有结果时的热门推荐
 */
public class SearchResultEvent {
    public boolean success;
    public long requestTime;
    public boolean isLoadMore;
    public String searchKey;
    public String searchKeyType;
    /**
     * The lists start empty rather than null, so a receiver can iterate them even when nothing was
     * added.
     */
    public ArrayList<SearchResultModel> results = new ArrayList<SearchResultModel>();
    public ArrayList<SearchResultForumModel> forums = new ArrayList<SearchResultForumModel>();
    public boolean hasMoreForums;
    public ArrayList<SearchResultTopicModel> topics = new ArrayList<SearchResultTopicModel>();

    public SearchResultEvent(boolean success, long requestTime, boolean isLoadMore) {
        this.success = success;
        this.requestTime = requestTime;
        this.isLoadMore = isLoadMore;
    }
}
