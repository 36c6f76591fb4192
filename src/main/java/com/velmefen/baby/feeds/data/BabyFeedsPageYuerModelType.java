/*
 * Holds one parenting-tool entry of the home feed: a type code that picks the tool, a title and a
 * HomePageYuerToolDataModel payload. getDataType returns the fixed channel number 18, which sets
 * it apart from the other feed item types.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 育儿工具 (channel 18): 102 辅食, 104 能不能吃, 105 潜能测评, 106 育儿.
 */
public class BabyFeedsPageYuerModelType extends BabyBaseDO implements IBabyFeedsDataType {
    private int type;
    private String title;
    private HomePageYuerToolDataModel data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HomePageYuerToolDataModel getData() {
        return data;
    }

    public void setData(HomePageYuerToolDataModel data) {
        this.data = data;
    }

    @Override
    public int getDataType() {
        return 18;
    }
}
