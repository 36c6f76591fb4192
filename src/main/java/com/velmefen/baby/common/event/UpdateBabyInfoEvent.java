/*
 * Three constructors cover no payload, one baby, or a baby together with the account's list.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝信息更新：一个宝宝（babyInfo）或一个帐号的全部宝宝（babyInfoList）。
 */
public class UpdateBabyInfoEvent {

    public BabyInfoDO babyInfo;
    public ArrayList<BabyInfoDO> babyInfoList;

    public UpdateBabyInfoEvent() {
    }

    public UpdateBabyInfoEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }

    public UpdateBabyInfoEvent(BabyInfoDO babyInfo, List<BabyInfoDO> babyInfoList) {
        this.babyInfo = babyInfo;
        // Copies the list, not the babies in it, so later changes to the caller's list don't reach
        // subscribers; null stays null.
        this.babyInfoList = babyInfoList == null ? null : new ArrayList<BabyInfoDO>(babyInfoList);
    }
}
