/*
 * Reports a later page of circle search as a success flag plus the circles found, with no
 * HttpResult attached.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import java.util.List;

/**
 * 搜索圈子下一页的结果
 */
public class CircleSearchMoreResultEvent {
    public boolean success;
    public List<BlockModel> circles;

    public CircleSearchMoreResultEvent(boolean success, List<BlockModel> circles) {
        this.success = success;
        this.circles = circles;
    }
}
