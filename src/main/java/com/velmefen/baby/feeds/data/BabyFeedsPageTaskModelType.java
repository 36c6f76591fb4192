/*
 * Holds one to-do task of the home feed as an id, a title and an int finish flag, each with a
 * getter and setter. getDataType returns the fixed channel number 16, which sets it apart from the
 * other IBabyFeedsDataType items.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 待办任务 (channel 16): is_finished 1 when done.
 */
public class BabyFeedsPageTaskModelType extends BabyBaseDO implements IBabyFeedsDataType {
    private int id;
    private String title;
    private int is_finished;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    @Override
    public int getDataType() {
        return 16;
    }
}
