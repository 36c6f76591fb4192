/*
 * Reports the load of all circle categories as a success flag plus the parsed
 * TabCategoryHomeModel, with no HttpResult attached.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;

/**
 * 全部圈子分类
 */
public class GetTabCategoryEvent {
    public boolean isSuccess;
    public TabCategoryHomeModel data;

    public GetTabCategoryEvent(boolean isSuccess, TabCategoryHomeModel data) {
        this.isSuccess = isSuccess;
        this.data = data;
    }
}
