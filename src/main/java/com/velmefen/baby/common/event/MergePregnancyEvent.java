/*
 * Wraps one baby reference, so handlers test it for null before reading any field.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 合并孕期数据后取得的宝宝信息；babyInfo 可为 null（请求失败）。
 */
public class MergePregnancyEvent {

    public BabyInfoDO babyInfo;

    public MergePregnancyEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }
}
