/*
 * Pairs the HTTP result of saving the circle order with the circle list in its new order, so the
 * receiver can apply that order.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import java.util.List;

/**
 * 保存我的圈子排序的结果：circles 为保存的新顺序
 */
public class SortCircleEvent {
    public HttpResult result;
    public List<BlockModel> circles;

    public SortCircleEvent(HttpResult result, List<BlockModel> circles) {
        this.result = result;
        this.circles = circles;
    }
}
