/*
 * Carries one page of user search results and a flag saying whether the page continues an earlier
 * one or starts a new list.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;

import java.util.List;

/**
 * 搜索用户的一页结果；isLoadMore 为 true 时接在已有列表后面
 */
public class SearchFriendResultEvent {
    public List<SearchFriendModel> friends;
    public boolean isLoadMore;

    public SearchFriendResultEvent(List<SearchFriendModel> friends, boolean isLoadMore) {
        this.friends = friends;
        this.isLoadMore = isLoadMore;
    }
}
