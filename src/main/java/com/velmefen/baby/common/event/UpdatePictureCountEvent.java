/*
 * A single baby reference, so handlers must test for null before reading the picture count.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BabyInfoDO;

/**
 * 宝宝的照片数更新(取得的宝宝信息)；babyInfo 可为 null（请求失败）。
 */
public class UpdatePictureCountEvent {

    public BabyInfoDO babyInfo;

    public UpdatePictureCountEvent(BabyInfoDO babyInfo) {
        this.babyInfo = babyInfo;
    }
}
