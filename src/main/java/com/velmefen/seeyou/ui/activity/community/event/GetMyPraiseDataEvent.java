/*
 * Reports one page of received likes with a plain success flag instead of an HttpResult, together
 * with the rows and the append flag passed in with them.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.MyPraiseModel;

import java.util.List;

/**
 * 我收到的赞一页：isLoadMore 为 true 时接在已有列表后面
 */
public class GetMyPraiseDataEvent {
    public boolean isSuccess;
    public List<MyPraiseModel> dataList;
    public boolean isLoadMore;

    public GetMyPraiseDataEvent(boolean isSuccess, List<MyPraiseModel> dataList, boolean isLoadMore) {
        this.isSuccess = isSuccess;
        this.dataList = dataList;
        this.isLoadMore = isLoadMore;
    }
}
