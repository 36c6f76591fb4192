/*
 * Carries one baby reference only, so subscribers null-check it before reading fields.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 合并数据后取得的宝宝信息；babyInfo 可为 null（请求失败）。
 */
public class UpdateMergeUpdateBabyEvent {

    public BabyInfoDO babyInfo;

    public UpdateMergeUpdateBabyEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }
}
