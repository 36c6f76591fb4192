/*
 * Carries the circle detail request's raw result and the parsed BlockDetailModel, so subscribers
 * check the result before reading the detail.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;

/**
 * 圈详情：请求失败时 detail 为 null
 */
public class GetBlockDetailEvent {
    public HttpResult result;
    public BlockDetailModel detail;

    public GetBlockDetailEvent(HttpResult result, BlockDetailModel detail) {
        this.result = result;
        this.detail = detail;
    }
}
