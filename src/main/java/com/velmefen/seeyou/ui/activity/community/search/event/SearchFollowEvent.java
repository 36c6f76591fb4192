/*
 * Carries the followed user's search result model to whoever receives the event.
 */
package com.velmefen.seeyou.ui.activity.community.search.event;

import com.velmefen.seeyou.ui.activity.community.search.model.SearchFriendModel;

/**
 * 在搜索结果里关注了一个用户
 */
public class SearchFollowEvent {
    public SearchFriendModel model;

    public SearchFollowEvent(SearchFriendModel model) {
        this.model = model;
    }
}
