/*
 * Carries one page of a special topic's posts with its HTTP result. The category, special and
 * cursor values are echoed back so the receiver can check the page belongs to what it currently
 * shows.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;

/**
 * 专题的一页帖子：catId 为分类，specialId 为专题，cursor 为这一页的页码
 */
public class SpecialTopicsEvent {
    public HttpResult httpResult;
    public SpecialTopicModel data;
    public int catId;
    public int specialId;
    public int cursor;

    public SpecialTopicsEvent(HttpResult httpResult, SpecialTopicModel data, int catId, int specialId, int cursor) {
        this.httpResult = httpResult;
        this.data = data;
        this.catId = catId;
        this.specialId = specialId;
        this.cursor = cursor;
    }
}
