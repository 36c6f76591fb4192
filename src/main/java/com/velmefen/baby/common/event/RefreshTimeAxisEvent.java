/*
 * Event that wraps an HttpResult so the time axis screen can refresh from that response.
 */
package com.velmefen.baby.common.event;

import com.oblatia.sdk.common.http.HttpResult;

/**
 * 刷新时间轴界面事件
 */
public class RefreshTimeAxisEvent {
    public HttpResult result;

    public RefreshTimeAxisEvent(HttpResult result) {
        this.result = result;
    }
}
