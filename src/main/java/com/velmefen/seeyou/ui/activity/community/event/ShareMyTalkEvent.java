/*
 * Wraps the HTTP result of sharing content as a talk post, for subscribers.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 分享为说说的结果
 */
public class ShareMyTalkEvent {
    public HttpResult httpResult;

    public ShareMyTalkEvent(HttpResult httpResult) {
        this.httpResult = httpResult;
    }
}
