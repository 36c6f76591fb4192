/*
 * One nullable baby reference, so every handler guards against null before dereferencing it.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 注册后取得的宝宝信息；babyInfo 可为 null（请求失败）。
 */
public class RegisterUpdateBabyInfoEvent {

    public BabyInfoDO babyInfo;

    public RegisterUpdateBabyInfoEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }
}
