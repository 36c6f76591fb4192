/*
 * Wraps the search home data, the hot words and common questions, as the event's single field, set
 * once by the constructor.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;

/**
 * 搜索首页的热词与常见问题，没有时 model 为 null
 */
public class SearchCircleHomeEvent {
    public SearchCircleHomeModel model;

    public SearchCircleHomeEvent(SearchCircleHomeModel model) {
        this.model = model;
    }
}
