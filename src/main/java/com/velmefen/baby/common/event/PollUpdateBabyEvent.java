/*
 * Holds a single baby reference, so a handler checks it against null before use.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 轮询取得的宝宝信息；babyInfo 可为 null（请求失败）。
 */
public class PollUpdateBabyEvent {

    public BabyInfoDO babyInfo;

    public PollUpdateBabyEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }
}
