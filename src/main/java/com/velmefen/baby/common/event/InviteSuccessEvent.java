/*
 * Holds the joined baby by reference; subscribers see the very object the poster passed.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 通过邀请加入宝宝家庭成功；baby 为加入的宝宝。
 */
public class InviteSuccessEvent {

    public BabyInfoDO baby;

    public InviteSuccessEvent(BabyInfoDO baby) {
        this.baby = baby;
    }
}
