/*
 * Contract for the host-side code that BabyFeedsDispatcher forwards to: requesting the message
 * count, opening a feeds page by id and counter type, building timeline models, and receiving
 * timeline data with the baby's id and sn.
 */
package com.velmefen.baby.feeds;

import android.content.Context;

import com.velmefen.baby.common.data.BaseTimeLineModel;
import com.oblatia.framework.ui.listener.OnMsgCountListener;

import java.util.List;

/**
 * feeds控制类
 */
public interface IBabyFeedsJumpListener {

    /**
     * 获取消息数量
     */
    public void requestMsgCount(OnMsgCountListener listener);

    /**
     * @param type：计数器类型
     */
    public void jumpToFeedsPage(Context context, String feeds_id, int type);

    public List<BaseTimeLineModel> getTimeLineModels(long babyId, String burthday, String ExpectedBurthday, int type);

    public void notifyTimeLineData(List<BaseTimeLineModel> timeLineModelList, long babyId, String babySn);
}
